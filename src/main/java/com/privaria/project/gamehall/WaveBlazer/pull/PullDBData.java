/*
 * Reads XML files bundled in the app's assets with Android's pull parser and turns each <menu>
 * element into a bean: ads, categories, mobile control templates, the game list, and one
 * preinstalled game. Every method runs the same loop. The START_TAG of a menu creates a fresh
 * bean, and the START_TAG of a known child reads its text with nextText and stores it through a
 * setter. The END_TAG of the menu then adds the bean to the list, or, for the preinstalled game,
 * returns it. IOException and XmlPullParserException are printed and make the result null, while
 * the finally block closes the stream on every path. Number handling differs per field: some tags
 * fall back to 0 on bad text, while others let NumberFormatException escape to the caller.
 */
package com.privaria.project.gamehall.WaveBlazer.pull;

import android.content.Context;
import android.util.Xml;

import com.privaria.project.gamehall.WaveBlazer.bean.ADsAll;
import com.privaria.project.gamehall.WaveBlazer.bean.CategoryBean;
import com.privaria.project.gamehall.WaveBlazer.bean.GameListBeanAll;
import com.privaria.project.gamehall.WaveBlazer.bean.MobileControlTPBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Has only static methods and no state, so each call opens and parses its asset file afresh.
 */
public class PullDBData {
    
    /**
     * 获取GameHall数据库中ads表的数据
     * @return List<ADsAll>
     */
    public static List<ADsAll> pullADS(Context context){
        // Returns an empty list when ads.xml has no <menu> element, and null when the asset cannot
        // be opened or the XML is malformed.
        InputStream is = null;
        XmlPullParser parser = null;
        int eventType = 0;
        List<ADsAll> list = null;
        ADsAll  ads = null;
        try {
            list = new ArrayList<ADsAll>();
            is = context.getResources().getAssets().open("ads.xml");
            // Xml.newPullParser returns Android's built-in XmlPullParser; a new one is created on
            // each call.
            parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            eventType = parser.getEventType();
            
            // Each pass handles the current event and then calls parser.next(). Inside the
            // START_TAG branch, nextText has already moved the parser to the child's END_TAG, so
            // the END_TAG case only sees tags whose text was not read, such as menu.
            while (eventType != XmlPullParser.END_DOCUMENT){
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;

                case XmlPullParser.START_TAG:
                    
                    // Child tags are only valid inside a <menu>. One that appears first finds ads
                    // still null and throws NullPointerException, which the catch blocks below do
                    // not handle.
                    if ("menu".equals(parser.getName())){
                        ads = new ADsAll();
                    }else if ("gategory".equals(parser.getName())){
                        // Unlike the mobile control parser, non-numeric text here throws
                        // NumberFormatException out of the method instead of falling back to 0.
                        ads.setGategory(Integer.parseInt(parser.nextText()));
                    }else if ("content".equals(parser.getName())){
                        ads.setContent(parser.nextText());
                    }
                    else if ("saveTime".equals(parser.getName())){
                        String saveTime = parser.nextText();
                        // Parsed as a long rather than an int, so values above 2147483647 are
                        // accepted.
                        ads.setSaveTime(Long.parseLong(saveTime));
                    }
                    
                    break;
               
                case XmlPullParser.END_TAG:
                    
                    // Only the closing menu tag commits the bean. Resetting ads to null makes a
                    // stray child tag after it fail rather than overwrite the bean already in the
                    // list.
                    if ("menu".equals(parser.getName())){
                        list.add(ads);
                        ads = null ;
                    }
                    
                    break;

                default:
                    break;
                }
                
                eventType = parser.next();
            }
            
            // Reached only after END_DOCUMENT, so the list holds every completed <menu> in file
            // order.
            return list;
            
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally covers the normal return, the caught exceptions and any unchecked
            // exception that escapes, so the asset stream is released on every path.
            try { if (is != null) is.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        
        return null;
    }
    
    /**
     * 获取GameHall数据库中categroy表中的数据
     * @return List<CategoryBean>
     */
    public static List<CategoryBean> pullCategoryBean(Context context){
        
        // Same loop as pullADS, run over gametype.xml. A child tag that is missing from a <menu>
        // leaves that setter uncalled.
        InputStream is = null;
        XmlPullParser parser = null;
        int eventType = 0;
        
        List<CategoryBean> list = null;
        CategoryBean bean = null;
        
        try {
            list = new ArrayList<CategoryBean>();
            is = context.getResources().getAssets().open("gametype.xml");
            parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            eventType = parser.getEventType();
            
            while (eventType != XmlPullParser.END_DOCUMENT){
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;

                case XmlPullParser.START_TAG:
                    if ("menu".equals(parser.getName())){
                        bean = new CategoryBean();
                    }else if ("categoryid".equals(parser.getName())){
                        String id = parser.nextText();
                        // categoryid, updatetime and childUpdateTime all use strict parsing, so
                        // empty or non-numeric text makes the whole call throw
                        // NumberFormatException and no list is returned.
                        bean.setCategoryid(Integer.parseInt(id));
                    }else if ("categoryname".equals(parser.getName())){
                        bean.setCategoryname(parser.nextText());
                    }else if ("categoryimagex1".equals(parser.getName())){
                        bean.setCategoryimagex1(parser.nextText());
                    }else if ("categoryimagex2".equals(parser.getName())){
                        bean.setCategoryimagex2(parser.nextText());
                    }else if ("updatetime".equals(parser.getName())){
                        String updatetime = parser.nextText();
                        bean.setUpdateTime(Long.parseLong(updatetime));
                    }else if ("childUpdateTime".equals(parser.getName())){
                        String childupdatetime = parser.nextText();
                        bean.setChildUpdateTime(Long.parseLong(childupdatetime));
                    }
                    break;
                   
                case XmlPullParser.END_TAG:
                    
                    // The closing menu tag adds the bean even if none of its child tags appeared.
                    if ("menu".equals(parser.getName())){
                        list.add(bean);
                        bean = null;
                    }
                    
                    break;

                default:
                    break;
                }
                
                eventType = parser.next();
            }
            
            return list;
            
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            try { if (is != null) is.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        
        return null;
    }
    
    /**
     * 获取GameHall数据库中mobileControl表中的数据
     * @return List<MobileControlTPBean>
     */
    public static List<MobileControlTPBean> pullMobileControl(Context context){
        
        // Parses gamecontroltype.xml like the other methods, but both of its numeric tags fall
        // back to 0 instead of throwing.
        InputStream is = null;
        XmlPullParser parser = null;
        int eventType = 0;
        
        List<MobileControlTPBean> list = null;
        MobileControlTPBean bean = null;
        
        try {
            list = new ArrayList<MobileControlTPBean>();
            is = context.getResources().getAssets().open("gamecontroltype.xml");
            parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            eventType = parser.getEventType();
            
            while (eventType != XmlPullParser.END_DOCUMENT){
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;

                case XmlPullParser.START_TAG:
                    
                    if ("menu".equals(parser.getName())){
                        bean = new MobileControlTPBean();
                    }else if ("mobiletplid".equals(parser.getName())){
                        String msg = parser.nextText();
                        // Starts at 0 and keeps that value when parsing fails: for the text "abc",
                        // the exception is printed and setMobiletplid(0) still runs, so this field
                        // is always set once its tag is seen.
                        int mobiletplid = 0;
                        if (msg != null){
                            try {
                                mobiletplid = Integer.parseInt(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        
                        bean.setMobiletplid(mobiletplid);
                    }else if ("mobiletplname".equals(parser.getName())){
                        bean.setMobiletplname(parser.nextText());
                    }else if ("updatetime".equals(parser.getName())){
                        String updatetime = parser.nextText();
                        // Same fallback for updatetime: empty or bad text stores 0 as a long.
                        long updateTime = 0;
                        if (updatetime != null){
                            try {
                                updateTime = Long.parseLong(updatetime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        bean.setUpdatetime(updateTime);
                        
                    }else if ("mobiletplimg".equals(parser.getName())){
                        bean.setMobiletplimg(parser.nextText());
                    }
                    
                    break;
                   
                case XmlPullParser.END_TAG:
                    
                    if ("menu".equals(parser.getName())){
                        list.add(bean);
                        bean = null;
                    }
                    
                    break;

                default:
                    break;
                }
                
                eventType = parser.next();
            }
            
            // Returned even when some numeric fields fell back to 0, so a 0 id or time in the
            // result may come from text that could not be parsed.
            return list;
            
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            try { if (is != null) is.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        
        return null;
    }
    
    /**
     * 获取GameHall数据库中gamelist表中的数据
     * @return List<GameListBeanAll>
     */
    public static List<GameListBeanAll> pullGameList(Context context){
        
        // Parses gamelist.xml into one GameListBeanAll per <menu>, mixing strict and lenient
        // number handling field by field.
        InputStream is = null;
        XmlPullParser parser = null;
        int eventType = 0;
        
        List<GameListBeanAll> list = null;
        GameListBeanAll bean = null;
        
        try {
            list = new ArrayList<GameListBeanAll>();
            is = context.getResources().getAssets().open("gamelist.xml");
            parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            eventType = parser.getEventType();
            
            while (eventType != XmlPullParser.END_DOCUMENT){
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;

                case XmlPullParser.START_TAG:
                    
                    if ("menu".equals(parser.getName())){
                        bean = new GameListBeanAll();
                        // The id comes from the first attribute of <menu>, by position and not by
                        // name, so it must be present and numeric; otherwise getAttributeValue or
                        // parseInt throws out of the method.
                        bean.setId(Integer.parseInt(parser.getAttributeValue(0)));
                        
                    }else if ("categoryId".equals(parser.getName())){
                        String categoryId = parser.nextText();
                        // Strict parse: non-numeric categoryId text ends the call with
                        // NumberFormatException.
                        bean.setCategoryId(Integer.parseInt(categoryId));
                        
                    }else if ("name".equals(parser.getName())){
                        bean.setName(parser.nextText());
                        
                    }else if ("resolution1".equals(parser.getName())){
                        bean.setResolution1(parser.nextText());
                        
                    }else if ("resolution2".equals(parser.getName())){
                        bean.setResolution2(parser.nextText());
                        
                    }else if ("introduction".equals(parser.getName())){
                        bean.setIntroduction(parser.nextText());
                        
                    }else if ("details".equals(parser.getName())){
                        bean.setDetails(parser.nextText());
                        
                    }else if ("howtoplay".equals(parser.getName())){
                        bean.setHowtoplay(parser.nextText());
                        
                    }else if ("configurl".equals(parser.getName())){
                        bean.setConfigurl(parser.nextText());
                        
                    }else if ("packagename".equals(parser.getName())){
                        bean.setPackagename(parser.nextText());
                        
                    }else if ("activityname".equals(parser.getName())){
                        bean.setActivityname(parser.nextText());
                        
                    }else if ("lastplaytime".equals(parser.getName())){
                        String lastplaytime = parser.nextText();
                        
                        // This break leaves the switch, not the while loop, so an empty
                        // lastplaytime only skips the setter, and parsing goes on with
                        // parser.next().
                        if (lastplaytime == null || "".equals(lastplaytime)){
                            break;
                        }
                        
                        // Non-empty but non-numeric text still throws here, because only emptiness
                        // is checked first.
                        bean.setLastplaytime(Long.parseLong(lastplaytime));
                    }
                    else if ("operationtype".equals(parser.getName())){
                        String operationtype = parser.nextText();
                        
                        // Empty text sets 0 explicitly, but text such as "x" only prints the
                        // exception and leaves operationtype unset on the bean.
                        if (operationtype != null && !"".equals(operationtype)){
                            try {
                                bean.setOperationtype(Integer.parseInt(operationtype));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }else{
                            bean.setOperationtype(0);
                        }
                    }
                    else if ("tplconurl".equals(parser.getName())){
                        bean.setTplconurl(parser.nextText());
                        
                    }
                    else if ("downloadurl".equals(parser.getName())){
                        bean.setDownloadurl(parser.nextText());
                        
                    }
                    else if ("price".equals(parser.getName())){
                        String price = parser.nextText();
                        int goodsPrice = 0 ;
                        // nextText returns an empty string for an empty element, so <price/>
                        // reaches parseInt as "". The catch then keeps goodsPrice at 0, as it does
                        // for text such as "1.5".
                        if (price != null){
                            try {
                                goodsPrice = Integer.parseInt(price);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        
                        // Runs on every path, so each <price> tag sets goodsPrice, with 0 as the
                        // default.
                        bean.setGoodsPrice(goodsPrice);
                    }
                    
                    break;
                   
                case XmlPullParser.END_TAG:
                    
                    if ("menu".equals(parser.getName())){
                        // Each closed menu appends one bean, so duplicate entries in the file
                        // produce duplicate beans.
                        list.add(bean);
                        bean = null;
                    }
                    
                    break;

                default:
                    break;
                }
                
                eventType = parser.next();
            }
            
            return list;
            
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            try { if (is != null) is.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        
        return null;
    }
    
    // 解析预安装游戏
    public static GameListBeanAll pullPreInstallGame(Context context) {
        // Reads preinstallgame.xml with the same field rules as pullGameList, but returns the
        // first <menu> as soon as it closes, and later entries are never read.
        InputStream is = null;
        XmlPullParser parser = null;
        int eventType = 0;

        List<GameListBeanAll> list = null;
        GameListBeanAll bean = null;

        try {
            list = new ArrayList<GameListBeanAll>();
            is = context.getResources().getAssets()
                    .open("preinstallgame.xml");
            parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;

                case XmlPullParser.START_TAG:

                    if ("menu".equals(parser.getName())) {
                        bean = new GameListBeanAll();
                        // As in pullGameList, the id is taken by position from the first attribute
                        // of <menu>.
                        bean.setId(Integer.parseInt(parser.getAttributeValue(0)));

                    } else if ("categoryId".equals(parser.getName())) {
                        String categoryId = parser.nextText();
                        bean.setCategoryId(Integer.parseInt(categoryId));

                    } else if ("name".equals(parser.getName())) {
                        bean.setName(parser.nextText());

                    } else if ("resolution1".equals(parser.getName())) {
                        bean.setResolution1(parser.nextText());

                    } else if ("resolution2".equals(parser.getName())) {
                        bean.setResolution2(parser.nextText());

                    } else if ("introduction".equals(parser.getName())) {
                        bean.setIntroduction(parser.nextText());

                    } else if ("details".equals(parser.getName())) {
                        bean.setDetails(parser.nextText());

                    } else if ("howtoplay".equals(parser.getName())) {
                        bean.setHowtoplay(parser.nextText());

                    } else if ("configurl".equals(parser.getName())) {
                        bean.setConfigurl(parser.nextText());

                    } else if ("packagename".equals(parser.getName())) {
                        bean.setPackagename(parser.nextText());

                    } else if ("activityname".equals(parser.getName())) {
                        bean.setActivityname(parser.nextText());

                    } else if ("lastplaytime".equals(parser.getName())) {
                        String lastplaytime = parser.nextText();

                        if (lastplaytime == null || "".equals(lastplaytime)) {
                            // Exits only the switch, so the loop continues and lastplaytime stays
                            // unset.
                            break;
                        }
                        bean.setLastplaytime(Long.parseLong(lastplaytime));
                    } else if ("operationtype".equals(parser.getName())) {
                        String operationtype = parser.nextText();

                        if (operationtype != null && !"".equals(operationtype)) {
                            try {
                                bean.setOperationtype(Integer
                                        .parseInt(operationtype));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else {
                            bean.setOperationtype(0);
                        }
                    } else if ("tplconurl".equals(parser.getName())) {
                        bean.setTplconurl(parser.nextText());

                    } else if ("downloadurl".equals(parser.getName())) {
                        bean.setDownloadurl(parser.nextText());

                    } else if ("price".equals(parser.getName())) {
                        String price = parser.nextText();
                        int goodsPrice = 0;
                        if (price != null) {
                            try {
                                goodsPrice = Integer.parseInt(price);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        bean.setGoodsPrice(goodsPrice);
                    }

                    break;

                case XmlPullParser.END_TAG:

                    if ("menu".equals(parser.getName())) {
                        // Returning here still runs the finally block, so the stream is closed
                        // before the bean reaches the caller.
                        return bean;
                    }

                    break;

                default:
                    break;
                }

                eventType = parser.next();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            try { if (is != null) is.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        // Reached when no <menu> closes before END_DOCUMENT, or after a caught IOException or
        // XmlPullParserException, so callers must handle null.
        return null;
    }

}
