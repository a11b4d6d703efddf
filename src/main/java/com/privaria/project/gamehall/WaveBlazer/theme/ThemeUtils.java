/*
 * Sets the background of RelativeLayout views either from a resource id or from an image file on
 * disk. A file is decoded by BitMapUtil and applied as a NinePatchDrawable when the bitmap carries
 * nine-patch data, or as a plain drawable otherwise. The map-based updateTheme builds each file
 * path from the app's skin directory plus the Theme's image name. If any exception stops that
 * pass, every layout in the map is reset to its Theme's resource id instead.
 */
package com.privaria.project.gamehall.WaveBlazer.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;
import android.widget.RelativeLayout;

import com.privaria.project.gamehall.WaveBlazer.utils.BitMapUtil;
import com.privaria.project.gamehall.WaveBlazer.utils.ImageUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ThemeUtils {
	
	/**
	 * 默认启动图片
	 * @param rl
	 * @param theme_default_id
	 */
	public static void updateDefaultTheme(RelativeLayout rl,int theme_default_id){
		rl.setBackgroundResource(theme_default_id);
	}
	
	/**
	 * 设置主题
	 * @param rl
	 * @param res
	 */
	public static void updateTheme(Context context,RelativeLayout rl,String res){
		if(rl!=null&&res!=null){
			// The path and the two sizes go to BitMapUtil.getBitmapForce; a null bitmap leaves the
			// current background as it was.
			Bitmap bitmap = BitMapUtil.getBitmapForce(res, 1300, 800);
			
			if(bitmap!=null){
				
				// Only a bitmap decoded from a compiled nine-patch image has a chunk; with it the
				// drawable stretches by its patches instead of scaling the whole image.
				byte[] chunk = bitmap.getNinePatchChunk(); 					
				if (chunk != null) {  
	                NinePatch np = new NinePatch(bitmap, chunk, "XML 9-patch");  
	                NinePatchDrawable npdb = new NinePatchDrawable(np);
	                rl.setBackgroundDrawable(npdb); 
	            }else{ 
	                Drawable bitdraw =  ImageUtils.BitmapToDrawable(bitmap, context);
	                if(bitdraw!=null){ 
	                	rl.setBackgroundDrawable(bitdraw); 
	                }    
				}
			}
		}
	}
	
	/**
	 * 皮肤 统一设置
	 */
	 @SuppressWarnings("unchecked")
	public static void updateTheme(Context context,  Map<RelativeLayout, Theme> layoutList){
		// Nothing happens unless external storage is mounted, not even the fallback to default
		// resources.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			if(layoutList!=null&&layoutList.size()>0){
				
				// With a data directory of /data, the image name bg.png becomes
				// /data/data/<package>/skin/bg.png.
				String filePath = Environment.getDataDirectory()+"/data/"+context.getPackageName()+"/skin/";
				try {
					Set set = layoutList.entrySet();
					if (set != null && !"".equals(set)&&set.size()>0) {
						Iterator iterator = set.iterator();
						while (iterator.hasNext()) {
							Map.Entry<RelativeLayout, Theme> item = (Map.Entry<RelativeLayout, Theme>) iterator
									.next();
							
							RelativeLayout rl = item.getKey();
							
							Theme theme = item.getValue();
							String imageName = theme.getImageName();
							String path = filePath + imageName;
							updateTheme( context, rl, path);
						}
					}
				} catch (Exception e) {
					// This fallback covers every entry, including layouts already set from files
					// before the failure, so the whole map ends on its default resources.
					e.printStackTrace();

					Set set = layoutList.entrySet();
					if (set != null && !"".equals(set)&&set.size()>0) {
						Iterator iterator = set.iterator();
						while (iterator.hasNext()) {
							Map.Entry<RelativeLayout, Theme> item = (Map.Entry<RelativeLayout, Theme>) iterator
									.next();
							
							RelativeLayout rl = item.getKey();
							
							Theme theme = item.getValue();
							updateDefaultTheme(rl,theme.getImageId() );
						}
					}

				}
			}
			
		}
}
}
