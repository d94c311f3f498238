package com.telredex.app.pts.talktalktalk;

/**
 * One line of the chat screen (ChattingActivity): who wrote it, what and when (HH:mm).
 */
public class ChatData {
    public String nickname;
    public String img_url;
    public String message;
    public String time;
}
