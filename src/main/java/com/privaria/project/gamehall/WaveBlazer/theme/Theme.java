package com.privaria.project.gamehall.WaveBlazer.theme;

/**
 * One skinnable background: the image file a skin supplies (looked up in the skin folder) and the
 * built-in drawable used when the skin image can't be applied.
 */
public class Theme {

	private String imageName;
	private int imageId;

	public Theme(String imageName, int imageId) {
		this.imageName = imageName;
		this.imageId = imageId;
	}

	public String getImageName() {
		return imageName;
	}

	public int getImageId() {
		return imageId;
	}
}
