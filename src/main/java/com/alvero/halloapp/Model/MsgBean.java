/*
 * Pairs a message id with a MsgDataBean payload; toString prints both, relying on the payload's
 * own toString for content.
 */
package com.alvero.halloapp.Model;

public class MsgBean {

	private String msgid;
	private MsgDataBean content;

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public MsgDataBean getContent() {
		return content;
	}

	public void setContent(MsgDataBean content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "MsgBean{" +
				"msgid='" + msgid + '\'' +
				", content=" + content +
				'}';
	}
}
