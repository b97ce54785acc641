/*
 * Holds one process-history entry of a trade mark, its date, code and step name, as plain strings
 * with getters and setters. JsonTools fills one of these for each element of a "flow" array.
 */
package net.valmemex.tmsearch.controller.dao;

// 流程信息
public class TradeMarkFlow {
	private String flowDate;
	private String code;    // 流程编码
	private String flowName;
	public String getFlowDate() {
		return flowDate;
	}
	public void setFlowDate(String flowDate) {
		this.flowDate = flowDate;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getFlowName() {
		return flowName;
	}
	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}
	
}
