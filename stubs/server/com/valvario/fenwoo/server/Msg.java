// Part of the server stand-in (stands in for the platform's mobile API server): a member's message.
package com.valvario.fenwoo.server;

/** A message to a member (消息中心). */
public class Msg {
	public int id;
	public String title;
	public String content;
	public String createTime;
	public boolean read;
}
