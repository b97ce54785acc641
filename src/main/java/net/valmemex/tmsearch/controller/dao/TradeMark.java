/*
 * Holds one trademark record as the server describes it: a flat set of string fields plus three
 * lists for goods, flow steps and notices. Every scalar field, including dates, flags and class
 * numbers, is kept as a String with no parsing or checks, so whatever text arrives is stored as it
 * is. The three lists start out as empty ArrayLists. A record whose lists are never set therefore
 * reads as empty lists rather than null. RulesTest shows that a parse which stops early leaves a
 * list in that state.
 */
package net.valmemex.tmsearch.controller.dao;

import java.util.ArrayList;
import java.util.List;

// 商标信息
public class TradeMark {
	/**
	 * JsonTools sets these by reflection through set<Name>(type), so each field keeps a setter of
	 * its own type.
	 */
	private String regNo;    // 注册号
	private String tmName;    // 商标名称
	private String intCls;    // 国际分类号
	private String stringCls;    // 分类名称
	private String appDate;    // 申请日期
	private String applicantCn;    // 申请人
	private String applicantEn;    // 英文申请人
	private String addressCn;    // 地址
	private String addressEn;    // 英文地址
	private String currentStatus;    // 当前状态
	private String tmImg;    // 商标图片地址
	private String agent;    // 代理人
	private String color;    // 颜色
	private String idCardNo;    // 证件号
	private String regDate;    // 注册公告日期
	private String applicantOther1;    // 共有申请人1
	private String applicantOther2;    // 共有申请人2
	private String yxqrq;    // 优先权日期
	private String gjzcrq;    // 国际注册日期
	private String hqzdrq;    // 后期指定日期
	/**
	 * Has no Chinese caption like its neighbours; it is stored and returned like any other string
	 * field.
	 */
	private String id;
	private String announcementlssue;    // 初审公告期号
	private String announcementDate;    // 初审公告日期
	private String privateDate;    // 专用期限
	/**
	 * Kept as a string like the rest, unlike the boolean flag in TradeMarkGoods.
	 */
	private String isShare;    // 是否共有商标
	private String category;    // 商标类型
	private String regIssue;    // 注册公告期号
	/**
	 * Empty until setGoods replaces it. A details screen that draws one row per entry draws none
	 * for an untouched record.
	 */
	private List<TradeMarkGoods> goods = new ArrayList<TradeMarkGoods>();
	/**
	 * Stays empty when the parse stops before a flow list. In RulesTest that also leaves notice
	 * empty.
	 */
	private List<TradeMarkFlow> flow = new ArrayList<TradeMarkFlow>();
	/**
	 * Filled from the record's notices list, per RulesTest, although the field is named notice.
	 */
	private List<TradeMarkNotice> notice = new ArrayList<TradeMarkNotice>();
	public String getRegNo() {
		return regNo;
	}
	public void setRegNo(String regNo) {
		this.regNo = regNo;
	}
	public String getTmName() {
		return tmName;
	}
	public void setTmName(String tmName) {
		this.tmName = tmName;
	}
	public String getIntCls() {
		return intCls;
	}
	public void setIntCls(String intCls) {
		this.intCls = intCls;
	}
	public String getStringCls() {
		return stringCls;
	}
	public void setStringCls(String stringCls) {
		this.stringCls = stringCls;
	}
	public String getAppDate() {
		return appDate;
	}
	public void setAppDate(String appDate) {
		this.appDate = appDate;
	}
	public String getApplicantCn() {
		return applicantCn;
	}
	public void setApplicantCn(String applicantCn) {
		this.applicantCn = applicantCn;
	}
	public String getApplicantEn() {
		return applicantEn;
	}
	public void setApplicantEn(String applicantEn) {
		this.applicantEn = applicantEn;
	}
	public String getAddressCn() {
		return addressCn;
	}
	public void setAddressCn(String addressCn) {
		this.addressCn = addressCn;
	}
	public String getAddressEn() {
		return addressEn;
	}
	public void setAddressEn(String addressEn) {
		this.addressEn = addressEn;
	}
	public String getCurrentStatus() {
		return currentStatus;
	}
	public void setCurrentStatus(String currentStatus) {
		this.currentStatus = currentStatus;
	}
	public String getTmImg() {
		return tmImg;
	}
	public void setTmImg(String tmImg) {
		this.tmImg = tmImg;
	}
	public String getAgent() {
		return agent;
	}
	public void setAgent(String agent) {
		this.agent = agent;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getIdCardNo() {
		return idCardNo;
	}
	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}
	public String getRegDate() {
		return regDate;
	}
	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}
	public String getApplicantOther1() {
		return applicantOther1;
	}
	public void setApplicantOther1(String applicantOther1) {
		this.applicantOther1 = applicantOther1;
	}
	public String getApplicantOther2() {
		return applicantOther2;
	}
	public void setApplicantOther2(String applicantOther2) {
		this.applicantOther2 = applicantOther2;
	}
	public String getYxqrq() {
		return yxqrq;
	}
	public void setYxqrq(String yxqrq) {
		this.yxqrq = yxqrq;
	}
	public String getGjzcrq() {
		return gjzcrq;
	}
	public void setGjzcrq(String gjzcrq) {
		this.gjzcrq = gjzcrq;
	}
	public String getHqzdrq() {
		return hqzdrq;
	}
	public void setHqzdrq(String hqzdrq) {
		this.hqzdrq = hqzdrq;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * In RulesTest, the record key spelled announcementIssue is what fills this getter.
	 */
	public String getAnnouncementlssue() {
		return announcementlssue;
	}
	public void setAnnouncementlssue(String announcementlssue) {
		this.announcementlssue = announcementlssue;
	}
	public String getAnnouncementDate() {
		return announcementDate;
	}
	public void setAnnouncementDate(String announcementDate) {
		this.announcementDate = announcementDate;
	}
	public String getPrivateDate() {
		return privateDate;
	}
	public void setPrivateDate(String privateDate) {
		this.privateDate = privateDate;
	}
	public String getIsShare() {
		return isShare;
	}
	public void setIsShare(String isShare) {
		this.isShare = isShare;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getRegIssue() {
		return regIssue;
	}
	public void setRegIssue(String regIssue) {
		this.regIssue = regIssue;
	}
	/**
	 * Returns the live list, not a copy, so adding to it changes this record.
	 */
	public List<TradeMarkGoods> getGoods() {
		return goods;
	}
	/**
	 * Swaps in the caller's list object itself. Later changes the caller makes to that list show
	 * through getGoods, and passing null makes getGoods return null.
	 */
	public void setGoods(List<TradeMarkGoods> goods) {
		this.goods = goods;
	}
	public List<TradeMarkFlow> getFlow() {
		return flow;
	}
	public void setFlow(List<TradeMarkFlow> flow) {
		this.flow = flow;
	}
	public List<TradeMarkNotice> getNotice() {
		return notice;
	}
	public void setNotice(List<TradeMarkNotice> notice) {
		this.notice = notice;
	}
}
