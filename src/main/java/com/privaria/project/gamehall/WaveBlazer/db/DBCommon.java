/*
 * Holds the table names, column names, version numbers and CREATE TABLE IF NOT EXISTS statements
 * for six SQLite tables. ADsDBControl and BuyListDBControl read cursor columns by these constants,
 * so each column constant must stay equal to the name written inside its table's CREATE string;
 * changing one without the other breaks those reads. Each version constant here is 1.
 */
package com.privaria.project.gamehall.WaveBlazer.db;

public class DBCommon {
	
	/**
	 * Each name here equals the table name written in its CREATE statement below.
	 */
	public static final String TABLE_BUYLIST="buylist";
	public static final String TABLE_ADS="ads";
	public static final String TABLE_GAMETYPE="gametype";
	public static final String TABLE_GAMELIST="gamelist";
	public static final String TABLE_DOWNLOADE="download";
	public static final String TABLE_MOBILECONTROL="mobilecontrol";
	
	//Buy List
	//const
	public static final int BUYLIST_VERSION = 1 ;
	/**
	 * AUTOINCREMENT on this _id keeps SQLite from reusing the id of a deleted row, so each
	 * purchase row keeps a unique id.
	 */
	public static final String BUYLIST_COLUMN_ID = "_id";
	public static final String BUYLIST_COLUMN_GAMEID= "gameid";
	public static final String BUYLIST_COLUMN_NAME= "name";
	public static final String BUYLIST_COLUMN_TIME= "buytime";
	public static final String BUYLIST_COLUMN_RESOLUTION1= "resolution1";
	
	public static final String CREATE_TABLE_BUYLIST = 
			" CREATE TABLE IF NOT EXISTS buylist (_id INTEGER PRIMARY KEY AUTOINCREMENT, gameid INTEGER, name VARCHAR, buytime LONG, resolution1 VARCHAR) " ;
	
	//ADS
	//const
	public static final int ADS_VERSION = 1 ;
	/**
	 * Unlike buylist, this _id has no AUTOINCREMENT and is read back by ADsDBControl as the ad
	 * category, so a second row for the same category is rejected by the primary key.
	 */
	public static final String ADS_COLUMN_ID = "_id";
	public static final String ADS_JSON_CONTENT= "json_content";
	public static final String ADS_SAVETIME= "savetime";
	/**
	 * Columns declared LONG get NUMERIC affinity in SQLite, so whole-number savetime values are
	 * stored as integers.
	 */
	public static final String CREATE_TABLE_ADS = 
			" CREATE TABLE IF NOT EXISTS ads (_id INTEGER PRIMARY KEY, json_content VARCHAR, savetime LONG) " ;
	
	//Game Type
	//const
	public static final int GAMETYPE_VERSION = 1 ;
	public static final String GAMETYPE_COLUMN_ID = "_id";				//Game Type ID
	public static final String GAMETYPE_COLUMN_NAME= "name";			//Game Type Name
	public static final String GAMETYPE_COLUMN_RESOLUTION1= "resolution1";
	public static final String GAMETYPE_COLUMN_RESOLUTION2= "resolution2";
	public static final String GAMETYPE_COLUMN_SELFLASTUPDATE= "selflastupdate";	//last update time of this type's information
	public static final String GAMETYPE_COLUMN_CHILDLASTUPDATE= "childlastupdate";	//last update time of this type's child information
	
	/**
	 * SQLite does not enforce the 200 in VARCHAR(200), so longer names are stored whole.
	 */
	public static final String CREATE_TABLE_GAMETYPE = 
			" CREATE TABLE IF NOT EXISTS gametype (_id INTEGER PRIMARY KEY,name VARCHAR(200),resolution1 VARCHAR,resolution2 VARCHAR,selflastupdate LONG, childlastupdate LONG)" ;
	
	//Game List
	//const
	public static final int GAMELIST_VERSION = 1 ;
	public static final String GAMELIST_COLUMN_ID = "_id";				//Game  ID
	/**
	 * The column name is spelled gategoryid both here and in CREATE_TABLE_GAMELIST, so the two
	 * must change together.
	 */
	public static final String GAMELIST_COLUMN_CATEGORYID = "gategoryid";
	public static final String GAMELIST_COLUMN_OPERATIONTYPE = "operationtype";
	public static final String GAMELIST_COLUMN_NAME= "name";			//Game  Name
	public static final String GAMELIST_COLUMN_RESOLUTION1= "resolution1";
	public static final String GAMELIST_COLUMN_RESOLUTION2= "resolution2";
	public static final String GAMELIST_COLUMN_INTRODUCTION= "introduction";	//Game  Introduction
	public static final String GAMELIST_COLUMN_DETAILS= "details";				//the game of details
	public static final String GAMELIST_COLUMN_HOWTOPLAY= "howtoplay";				//the game of how to play
	public static final String GAMELIST_COLUMN_CONFIGURL= "configurl";				//the game of configuration file's url
	public static final String GAMELIST_COLUMN_PACKAGENAME= "packagename";	//Game  Package name
	public static final String GAMELIST_COLUMN_ACTIVITYNAME= "activityname";	//Game   Activity name
	public static final String GAMELIST_COLUMN_LASTPLAYTIME= "lastplaytime";	//Game  Last Playtime
	public static final String GAMELIST_COLUMN_TPLCONURL = "tplconurl";   
	public static final String GAMELIST_COLUMN_DOWNLOADURL = "downloadurl"; //Game   download url
	public static final String GAMELIST_COLUMN_PRICE = "price";   
	
	/**
	 * Columns are listed in the same order as the constants above, and the three string parts are
	 * joined at compile time into one statement.
	 */
	public static final String CREATE_TABLE_GAMELIST = 
			" CREATE TABLE IF NOT EXISTS gamelist (_id INTEGER PRIMARY KEY,gategoryid INTEGER, operationtype INTEGER,name VARCHAR(200),resolution1 VARCHAR," +
			"resolution2 VARCHAR,introduction VARCHAR, details VARCHAR, howtoplay VARCHAR, configurl VARCHAR, packagename VARCHAR, activityname VARCHAR, " +
			"lastplaytime LONG ,tplconurl VARCHAR ,downloadurl VARHCAR ,price INTEGER )" ;
     
	
	
	//download game
	//const
	public static final int DOWNLOAD_GAME_VERSION = 1 ;
	public static final String DOWNLOAD_GAME_ID = "_id";
	public static final String DOWNLOAD_GAME_GAMEID= "gameid";
	public static final String DOWNLOAD_GAME_NAME= "name";
	public static final String DOWNLOAD_GAME_URL= "url";
	public static final String DOWNLOAD_GAME_DOWNLOAD_PATH= "downloadpath";
	public static final String DOWNLOAD_GAME_SIZE= "size";
	public static final String DOWNLOAD_GAME_DOWNLOAD_STATUS= "downloadstatus";
	public static final String DOWNLOAD_GAME_DOWNLOAD_SIZE= "downloadedsize";
	public static final String DOWNLOAD_GAME_DOWNLOAD_TIME= "downloadtime";
	
	/**
	 * The download table has its own AUTOINCREMENT _id, with gameid as a separate column, so one
	 * game can have several download rows.
	 */
	public static final String CREATE_TABLE_DOWNLOAD= 
			" CREATE TABLE IF NOT EXISTS download ( _id INTEGER PRIMARY KEY AUTOINCREMENT ," +
			"gameid INTEGER , name VARCHAR , url VARCHAR " +
			",downloadpath VARCHAR ," +
			"size INTEGER ," +
			"downloadstatus INTEGER ," +
			"downloadedsize INTEGER ," +
			"downloadtime INTEGER )" ;
	
	//mobile control  
	//const
	public static final int MOBILECONTROL_VERSION = 1 ;
	public static final String MOBILECONTROL_TPLID = "mobiletplid";
	public static final String MOBILECONTROL_TPLNAME= "mobiletplname";
	public static final String MOBILECONTROL_UPDATETIME= "updatetime";
	public static final String MOBILECONTROL_TPLIMG = "mobiletplimg";
	/**
	 * This table is keyed by mobiletplid rather than _id, so inserting a template id that already
	 * exists is rejected.
	 */
	public static final String CREATE_TABLE_MOBILECONTROL = 
			" CREATE TABLE IF NOT EXISTS mobilecontrol ( mobiletplid INTEGER PRIMARY KEY, mobiletplname VARCHAR, updatetime LONG ,mobiletplimg VARCHAR )" ;

	
}
