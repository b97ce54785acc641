/*
 * One goods or service entry under a mark: its code, its name and a deletion flag. The flag is
 * false until it is set, as it is from a JSON boolean in RulesTest.
 */
package net.valmemex.tmsearch.controller.dao;

// 商品信息
public class TradeMarkGoods {
	private String goodsCode;
	private String goodsName;
	private boolean beDeleted;
	public String getGoodsCode() {
		return goodsCode;
	}
	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public boolean isBeDeleted() {
		return beDeleted;
	}
	public void setBeDeleted(boolean beDeleted) {
		this.beDeleted = beDeleted;
	}
}
