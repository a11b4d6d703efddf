package com.privaria.project.gamehall.WaveBlazer.utils;

public class OrganizationJsonData {

	/**
	 * 描述：组织json字符串
	 * @param data
	 * @return String
	 */
	public static String getJsonData(String data){
		if((data==null) || ("".equals(data)) || (data.indexOf("{")==-1) || (data.lastIndexOf("}")==-1)){
			return null;
		}
		
		String dest = null;
		try{
			dest = "["+data.substring(data.indexOf("{"), data.lastIndexOf("}")+1)+"]";
		}catch(Exception e){
			e.printStackTrace();
			return dest;
		}
		return dest;
	}
}
