package net.valmemex.tmsearch.controller.constant;

// 查询类型
public class ETradeMarkType {
	/**
	 * Query mode codes 1 to 4; the fields are static but not final.
	 */
	public static int Name = 1; 	// 按商标名称查询
	public static int Number = 2;	// 按注册号查询
	public static int Person = 3;   // 按申请人查询
	public static int All = 4;		// 全部查询
}
