/*
 * Turns JSON text from a trade-mark lookup into TradeMark objects, or into lists of string maps
 * for categories and regions. Two paths fill a TradeMark: getTradeMarks and getTradeMarkInfo match
 * JSON keys to declared fields through GetCommonFields and call each field's setter by reflection,
 * while getTradeMarkFieldInfo reads every key by name and also builds the goods, flow and notice
 * lists. No method throws; each catches any exception, prints its stack trace and returns what it
 * had built so far, so a bad input yields an empty list, null or a partly filled object.
 */
package net.valmemex.tmsearch.controller.jason;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.valmemex.tmsearch.controller.dao.TradeMark;
import net.valmemex.tmsearch.controller.dao.TradeMarkFlow;
import net.valmemex.tmsearch.controller.dao.TradeMarkGoods;
import net.valmemex.tmsearch.controller.dao.TradeMarkNotice;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonTools {
	/**
	 * Expects an object whose "results" array holds one object per trade mark; each element
	 * becomes a new TradeMark appended in array order, so a failure in element i leaves elements 0
	 * to i-1 in the returned list.
	 */
	public static List<TradeMark> getTradeMarks(String jsonString) {
		List<TradeMark> list = new ArrayList<TradeMark>();		
		try {
			JSONObject jsonObject = new JSONObject(jsonString);  
			JSONArray jsonArray = jsonObject.getJSONArray("results");  // 返回信息链表
			for (int i=0; i<jsonArray.length(); i++) {
				JSONObject ele = jsonArray.getJSONObject(i);
				TradeMark tradeMark = new TradeMark();
				// Only fields whose name is also a key of this element get filled, so keys with no
				// matching field are ignored and fields with no key keep their defaults.
				Field[] field = tradeMark.getClass().getDeclaredFields();
				List<String> commonFields = GetCommonFields(field,ele);
				for (int j = 0; j < field.length; j++) {  
					String fieldName = field[j].getName();
					// 检查json格式是否支持该属性
					if (!commonFields.contains(fieldName))
						continue;
					// first letter to UpperCase
					String methodName = fieldName.substring(0, 1).toUpperCase()
							+ fieldName.substring(1);      
					// set method
					Method m = tradeMark.getClass().getDeclaredMethod("set" + methodName,field[j].getType());
					// The setter is found by exact name and parameter type, e.g. field regNo of
					// type String needs setRegNo(String); if there is none, getDeclaredMethod
					// throws and the whole parse stops.
					m.setAccessible(true);// 访问私有方法， 使用暴力反射，性能存在问题
					// Empty strings are skipped so the field keeps its default instead of being
					// set to "" or failing Integer.parseInt.
					if (ele.getString(fieldName) == null)
						continue;
					if (ele.getString(fieldName).equals(""))
						continue;
					// Only Integer and String fields are set; an Integer field takes decimal text,
					// e.g. "42" becomes 42, and non-numeric text throws NumberFormatException,
					// ending the loop. Fields of any other type are left unset.
					if (field[j].getType() == Integer.class)					
						 m.invoke(tradeMark,Integer.parseInt(ele.getString(fieldName)));//反射调用			
					if (field[j].getType() == String.class)	
						 m.invoke(tradeMark, ele.getString(fieldName));  
				} 
				
				list.add(tradeMark);
			}			
		} catch (Exception e) {
			// Errors are only printed, so the caller cannot tell a failed parse from a short
			// result.
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Reads the "data" array and copies the name, id and intro of each element into its own map; a
	 * missing key in any element throws and stops the loop, keeping the earlier maps.
	 */
	public static List<Map<String,String>> getTypeInfos(String jsonString) {
			List<Map<String,String>> list = new ArrayList<Map<String,String>>();
			try {
				JSONObject jsonObject = new JSONObject(jsonString);  
				JSONArray jsonArray = jsonObject.getJSONArray("data");  // 返回分类信息链表
				for (int i=0; i<jsonArray.length(); i++) {
					JSONObject ele = jsonArray.getJSONObject(i);
					Map<String,String> map = new HashMap<String,String>();
					map.put("name",ele.getString("name"));
					map.put("id", ele.getString("id"));
					map.put("intro", ele.getString("intro"));
					list.add(map);
				}			
			} catch (Exception e) {
				e.printStackTrace();
			}
		return list;	
	}
	
	/**
	 * Same shape as getTypeInfos: each "data" element becomes a map with name, id and intro keys,
	 * in array order.
	 */
	public static List<Map<String,String>> getTypeItemInfos(String jsonString) {
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);  
			JSONArray jsonArray = jsonObject.getJSONArray("data");  // 返回分类子项
			for (int i=0; i<jsonArray.length(); i++) {
				JSONObject ele = jsonArray.getJSONObject(i);
				Map<String,String> map = new HashMap<String,String>();
				map.put("name", ele.getString("name"));
				map.put("id", ele.getString("id"));
				map.put("intro", ele.getString("intro"));
				list.add(map);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return list;	
	}

	// 返回商标信息
	public static TradeMark getTradeMarkInfo(String jsonString) {
		    // Starts as null so that an empty object "{}" or text that fails to parse returns
		    // null, while a failure after construction returns the partly filled object.
		    TradeMark tradeMark = null;
		    try {
			JSONObject jsonObject = new JSONObject(jsonString);  
			if (jsonObject.length() == 0)
				return tradeMark;
			tradeMark = new TradeMark();
			// Uses the top-level object itself as the source of keys, unlike getTradeMarks, which
			// works on each element of "results".
			Field[] field = tradeMark.getClass().getDeclaredFields();
			List<String> commonFields = GetCommonFields(field,jsonObject);
			for (int j = 0; j < field.length; j++) {  
					String fieldName = field[j].getName();
					// 检查json格式是否支持该属性
					if (!commonFields.contains(fieldName))
						continue;
					// first letter to UpperCase
					String methodName = fieldName.substring(0, 1).toUpperCase()
							+ fieldName.substring(1);      
					// set method
					Method m = tradeMark.getClass().getDeclaredMethod("set" + methodName,field[j].getType());
					m.setAccessible(true);// 访问私有方法， 使用暴力反射，性能存在问题
					if (jsonObject.getString(fieldName) == null)
						continue;
					if (jsonObject.getString(fieldName).equals(""))
						continue;

					// As in getTradeMarks, only Integer and String fields receive values, Integer
					// ones through Integer.parseInt.
					if (field[j].getType() == Integer.class)					
						 m.invoke(tradeMark,Integer.parseInt(jsonObject.getString(fieldName)));//反射调用			
					else if (field[j].getType() == String.class)
						 m.invoke(tradeMark, jsonObject.getString(fieldName));  
				}										 		    
		    } catch (Exception e) {
			e.printStackTrace();
		   }
		return tradeMark;
	}
	// 获取商标详细信息
	public static TradeMark getTradeMarkFieldInfo(String jsonString) {
		    // Null is returned for an empty object or unparsable text; otherwise the object built
		    // up to the first missing key or wrong type is returned.
		    TradeMark tradeMark = null;
		    try {
			JSONObject jsonObject = new JSONObject(jsonString);  
			if (jsonObject.length() == 0)
				return tradeMark;
			tradeMark = new TradeMark();
			// Each key is read by name, and getString throws if it is absent, so every listed key
			// plus the goods, flow and notices arrays must be present for a complete result.
			tradeMark.setRegNo(jsonObject.getString("regNo"));
			tradeMark.setAgent(jsonObject.getString("agent"));
			tradeMark.setColor(jsonObject.getString("color"));
			tradeMark.setIdCardNo(jsonObject.getString("idCardNo"));
			tradeMark.setRegDate(jsonObject.getString("regDate"));
			tradeMark.setAppDate(jsonObject.getString("appDate"));
			tradeMark.setApplicantOther1(jsonObject.getString("applicantOther1"));
			tradeMark.setIntCls(jsonObject.getString("intCls"));
			tradeMark.setApplicantOther2(jsonObject.getString("applicantOther2"));
			tradeMark.setYxqrq(jsonObject.getString("yxqrq"));
			tradeMark.setGjzcrq(jsonObject.getString("gjzcrq"));
			tradeMark.setHqzdrq(jsonObject.getString("hqzdrq"));
			tradeMark.setId(jsonObject.getString("id"));
			tradeMark.setAddressEn(jsonObject.getString("addressEn"));
			tradeMark.setAddressCn(jsonObject.getString("addressCn"));
			tradeMark.setTmImg(jsonObject.getString("tmImg"));
			tradeMark.setAnnouncementlssue(jsonObject.getString("announcementIssue"));
			tradeMark.setAnnouncementDate(jsonObject.getString("announcementDate"));
			tradeMark.setApplicantEn(jsonObject.getString("applicantEn"));
			tradeMark.setApplicantCn(jsonObject.getString("applicantCn"));
			tradeMark.setPrivateDate(jsonObject.getString("privateDate"));
			tradeMark.setStringCls(jsonObject.getString("stringCls"));
			tradeMark.setTmName(jsonObject.getString("tmName"));
			tradeMark.setIsShare(jsonObject.getString("isShare"));
			tradeMark.setCategory(jsonObject.getString("category"));
			tradeMark.setRegIssue(jsonObject.getString("regIssue"));

			// Each list is cleared before filling so it holds exactly the entries of this JSON, in
			// array order.
			JSONArray jsonArray = jsonObject.getJSONArray("goods");  // 商标产品信息链表
			tradeMark.getGoods().clear();
			for (int i=0; i<jsonArray.length(); i++) {
				JSONObject ele = jsonArray.getJSONObject(i);
				TradeMarkGoods tradeMarkGoods = new TradeMarkGoods();
				tradeMarkGoods.setGoodsCode(ele.getString("goodsCode"));
				tradeMarkGoods.setGoodsName(ele.getString("goodsName"));
				// getBoolean accepts a JSON boolean or the text "true" or "false" in any case and
				// throws on anything else.
				tradeMarkGoods.setBeDeleted(ele.getBoolean("beDeleted"));
				tradeMark.getGoods().add(tradeMarkGoods);
			}
		
			jsonArray = jsonObject.getJSONArray("flow");  // 流程信息链表
			tradeMark.getFlow().clear();
			for (int i=0; i<jsonArray.length(); i++) {
				JSONObject ele = jsonArray.getJSONObject(i);
				TradeMarkFlow tradeMarkFlow = new TradeMarkFlow();
				tradeMarkFlow.setCode(ele.getString("code"));
				tradeMarkFlow.setFlowDate(ele.getString("flowDate"));
				tradeMarkFlow.setFlowName(ele.getString("flowName"));
				tradeMark.getFlow().add(tradeMarkFlow);
			}
			
			// Notices come from the plural key "notices", and each entry copies five string
			// fields.
			jsonArray = jsonObject.getJSONArray("notices");  // 公告信息链表
			tradeMark.getNotice().clear();
			for (int i=0; i<jsonArray.length(); i++) {
				JSONObject ele = jsonArray.getJSONObject(i);
				TradeMarkNotice tradeMarkNotice = new TradeMarkNotice();				
				tradeMarkNotice.setGgDate(ele.getString("ggDate"));
				tradeMarkNotice.setGgQihao(ele.getString("ggQihao"));
				tradeMarkNotice.setGgName(ele.getString("ggName"));
				tradeMarkNotice.setGgPage(ele.getString("ggPage"));
				tradeMarkNotice.setVcode(ele.getString("vcode"));
				tradeMark.getNotice().add(tradeMarkNotice);				
			}						 		    
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		return tradeMark;
	}
	
	// 返回JSON文件中包含的类中的共同字段信息
    private static List<String> GetCommonFields(Field[] field,JSONObject ele) {
    	// For every declared field, scans all keys of the object with a case-sensitive match; the
    	// result keeps field declaration order with no duplicates, e.g. fields [tmName, regNo,
    	// goods] and keys {tmName, intCls} give [tmName].
    	List<String> commonFields = new ArrayList<String>();
		for (int j = 0; j < field.length; j++) {  
			String fieldName = field[j].getName();
			// A fresh key iterator is needed for each field because the previous one is used up or
			// left part-way by the break.
			Iterator<String> iter = ele.keys();
			Boolean isFound = false;
			while(iter.hasNext()) { 
				String key = iter.next();
				if (key.equals(fieldName)) {
					isFound = true;
					break;
				}				
			}
			if (isFound)
				commonFields.add(fieldName);
		} 
		return commonFields;
    }
	
    /**
     * Turns each element of the "regions" array into a map with regionId and name; on error the
     * regions read so far are returned.
     */
    public static List<Map<String,String>> getRegionMap(String jsonString) {
		List<Map<String,String>> regionList = new ArrayList<Map<String,String>>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray regionArray = jsonObject.getJSONArray("regions");  // 地区信息链表
			for (int i=0; i<regionArray.length(); i++) {
					JSONObject ele = regionArray.getJSONObject(i);
					Map<String,String> map = new HashMap<String,String>();
					map.put("regionId",ele.getString("regionId"));
					map.put("name",ele.getString("name"));
					regionList.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return regionList;
    }

}
