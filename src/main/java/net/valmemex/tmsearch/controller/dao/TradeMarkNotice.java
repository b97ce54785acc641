/*
 * One gazette notice in a mark's record: its date, issue number, name and page, all kept as
 * strings, plus vcode. The shown code only stores and returns vcode. SearchJobsTest shows the
 * details screen joining the first four into one line.
 */
package net.valmemex.tmsearch.controller.dao;

// 公告信息
public class TradeMarkNotice {
	private String ggDate;    // 公告日期
	private String ggQihao;   // 公告期号
	private String ggName;    // 公告名称
	private String ggPage;    // 公告页码
	private String vcode;
	public String getGgDate() {
		return ggDate;
	}
	public void setGgDate(String ggDate) {
		this.ggDate = ggDate;
	}
	public String getGgQihao() {
		return ggQihao;
	}
	public void setGgQihao(String ggQihao) {
		this.ggQihao = ggQihao;
	}
	public String getGgName() {
		return ggName;
	}
	public void setGgName(String ggName) {
		this.ggName = ggName;
	}
	public String getGgPage() {
		return ggPage;
	}
	public void setGgPage(String ggPage) {
		this.ggPage = ggPage;
	}
	public String getVcode() {
		return vcode;
	}
	public void setVcode(String vcode) {
		this.vcode = vcode;
	}
}
