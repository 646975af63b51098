/*
 * Holds one banner's image url, forced flag, type, click url, game JSON and id, set through the
 * constructor or the setters.
 */
package com.ixraro.cyisdk.banner.entity;

public class Banner {
	private String url;
	/**
	 * When true, BannerDialog hides the checkbox while this banner is shown.
	 */
	private boolean isForced;
	/**
	 * BannerDialog acts on type 3 by passing gameJson to its callback and on type 2 by opening
	 * clickUrl.
	 */
	private int type;
	private String clickUrl;
	private String gameJson;
	private int id;


	public Banner(String url, boolean isForced, int type, String clickUrl, String gameJson, int id) {
		this.url = url;
		this.isForced = isForced;
		this.type = type;
		this.clickUrl = clickUrl;
		this.gameJson = gameJson;
		this.id = id;
	}

	public Banner() {}

	public void setUrl(String url)
	{this.url = url;}

	public void setIsForced(boolean isForced)
	{this.isForced = isForced;}

	public void setType(int type)
	{this.type = type;}

	public void setClickUrl(String clickUrl)
	{this.clickUrl = clickUrl;}

	public void setGameJson(String gameJson)
	{this.gameJson =gameJson;}

	public void setId(int id)
	{this.id = id;}

	public String getUrl()
	{return url;}

	public boolean getIsForced()
	{return isForced;}

	public int getType()
	{return type;}

	public String getClickUrl()
	{return clickUrl;}

	public String getGameJson()
	{return gameJson;}

	public int getId()
	{return id;}

	public String toString()
	{
		return "{ImageUrl: " + url
				+ ", isForced:" + isForced
				+ ", type: " + type
				+ ", clickUrl: " + clickUrl
				+", gameJson: " + gameJson
				+",id: " + id;

	}

}
