package com.privaria.project.gamehall.WaveBlazer.utils;

public class OrganizationXmlData {
	
	public static String getxmlData(String data){
		if ((data == null) || ("".equals(data))) {
			return null;
		}
		
		String dest = null;
		try {
			dest = data.substring(data.indexOf("<"), data.lastIndexOf(">")+1);
		} catch (Exception e) {
			e.printStackTrace();
			return dest;
		}
		return dest;
		
	}
}
