/*
 * Keeps the signed-in account and a family/friend ("bindship") list on the device, in
 * content-provider tables chosen by which host package is installed. Most methods first resolve a
 * URI through getAccountUri, getAccountConsumeUri or getAccountFamilyUri. When that URI is null,
 * account saves and reads fall back to a comma-joined string in SharedPreferences, and family
 * methods log and return null, -1, false or nothing. saveAccount2Provider follows each provider
 * write by emptying the other package's matching table. Family rows are keyed by the userJid
 * column; reads turn each cursor row into a BindshipModel through fillBindshipModel, and the bulk
 * sync deletes rows missing from the given list before updating or inserting each item.
 */
package com.eldevan.common.account;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.eldevan.common.R;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members. The synchronized static methods all lock on AccountDB.class, so they
 * run one at a time across threads. The unsynchronized ones, such as checkExist,
 * insertTempFriendship and the updataBindshipColumn overloads, can run alongside them.
 */
public class AccountDB {
	private static final String TAG="AccDB";
	private static final String ACCOUNT_PREFERENCE="account_preference";
	/**
	 * Used both as the SharedPreferences file name and as the key of the joined account string
	 * inside that file.
	 */
	private static final String ACCOUNT_PREFERENCE_KEY="account_key";
	/**
	 * Second key in the same preferences file; it holds only the user id and is read and written
	 * separately from the joined account string.
	 */
	private static final String ACCOUNT_USER_ID="account_user_id";
	/**
	 * Chooses the account table by installed package, checking "com.eldevan.lele" first, so if both
	 * packages are installed the LELE URI wins. Returns null when neither is installed, and
	 * callers then fall back to SharedPreferences or do nothing.
	 */
	public static Uri getAccountUri(Context context){
		if(DownloadUtils.isPackageInstalled(context, "com.eldevan.lele")){
			return AccountProvider.URI_ACCOUNT_LELE;
		}
		if(DownloadUtils.isPackageInstalled(context, "com.yaoo.qlauncher")){
			return AccountProvider.URI_ACCOUNT_PARENT;
		}
		return null;
	}
	/**
	 * Uses the same package precedence as getAccountUri but returns the consumption table URI, or
	 * null when neither package is installed.
	 */
	public static Uri getAccountConsumeUri(Context context){
		if(DownloadUtils.isPackageInstalled(context, "com.eldevan.lele")){
			return AccountProvider.URI_CONSUM_LELE;
		}
		if(DownloadUtils.isPackageInstalled(context, "com.yaoo.qlauncher")){
			return AccountProvider.URI_CONSUM_PARENT;
		}
		return null;
	}
	/**
	 * Family table URI with the same precedence; each family method below logs and returns early
	 * when this is null.
	 */
	public static Uri getAccountFamilyUri(Context context){
		if(DownloadUtils.isPackageInstalled(context, "com.eldevan.lele")){
			return AccountProvider.URI_FAMILY_LELE;
		}
		if(DownloadUtils.isPackageInstalled(context, "com.yaoo.qlauncher")){
			return AccountProvider.URI_FAMILY_PARENT;
		}
		return null;
	}
	/** 
	 * 保存信息到sharedPreference
	 * @param context
	 * @param userjid
	 * @param sessionid
	 * @param nickname
	 * @param icon
	 */
	public synchronized static void saveAccount2SharedPreference(Context context,
			String userjid,String sessionid,String nickname,String icon){
		SharedPreferences sp=context.getSharedPreferences(ACCOUNT_PREFERENCE_KEY, Context.MODE_PRIVATE);
		// Example: jid "u1", session "s9", nickname "Ann", icon "3" are stored as "u1,s9,Ann,3,".
		// String.split drops the trailing empty string, so the reader gets exactly four parts. A
		// null argument is written as the text "null". A comma inside any field changes the part
		// count.
		sp.edit().putString(ACCOUNT_PREFERENCE_KEY,
				userjid+","+sessionid+","+nickname+","+icon+",").commit();
	}
	/**
	 * 清除sharedPreference中的账号（退出登录）
	 * @param context
	 */
	public synchronized static void clearAccountSharedPreference(Context context){
		SharedPreferences sp=context.getSharedPreferences(ACCOUNT_PREFERENCE_KEY, Context.MODE_PRIVATE);
		// Stores an empty string instead of removing the key; the reader treats length 0 as no
		// account. The id under ACCOUNT_USER_ID is left untouched.
		sp.edit().putString(ACCOUNT_PREFERENCE_KEY, "").commit();
	}
	/** 从sharedPreference 读取数据
	 * @param context
	 * @return
	 */
	public synchronized static AccountModel getAccountFromSharedPreference(Context context){
		SharedPreferences sp=context.getSharedPreferences(ACCOUNT_PREFERENCE_KEY, Context.MODE_PRIVATE);
		String accountStr=sp.getString(ACCOUNT_PREFERENCE_KEY, "");
		if(accountStr.length()==0){//none
			return null;
		}
		// split drops trailing empty strings, so "u1,s9,Ann,," yields three parts and takes the
		// discard branch below, the same as a nickname that contains a comma.
		String[] accountInfos=accountStr.split(",");
		if(accountInfos==null || accountInfos.length!=4){
			AccountModel accountModel=null;
			// A record that doesn't split into four parts is erased here, so later reads see no
			// account instead of parsing it again.
			sp.edit().putString(ACCOUNT_PREFERENCE_KEY, "").commit();
			return accountModel;
		}
		AccountModel accountModel=new AccountModel();
		accountModel.user_jid=accountInfos[0];
		accountModel.sessionId=accountInfos[1];
		accountModel.nickname=accountInfos[2];
		try {
			// A non-numeric icon, such as the text "null" written for a null argument, leaves icon
			// at its AccountModel default while jid, session and nickname are still returned.
			accountModel.icon=Integer.valueOf(accountInfos[3]);
		} catch (Exception e) {
		}
		return accountModel;
	}
	/**保存信息到数据库,如果数据已经存在就更新,否则插入一条记录.
	 * save the account information to sharedpref or contentprovider
	 * @param context
	 * @param value
	 * @param user_jid
	 * @param session
	 * @return
	 */
	public synchronized static  int saveAccount2Provider(Context context, ContentValues value,String user_jid,String session) {
		// The URI is resolved here and again inside checkUserExist, both times by checking the
		// installed packages.
		Uri accountUri=AccountDB.getAccountUri(context);
		if(accountUri==null){
			
			// Only jid, session, nickname and icon survive in this fallback; every other entry in
			// value is not stored. value must be non-null because getAsString is called on it.
			saveAccount2SharedPreference(context,user_jid, session, value.getAsString(AccountColumnDef.C_ACCOUNT_NICKNAME), 
					value.getAsString(AccountColumnDef.C_ACCOUNT_USER_ICON));
			
			// E_SUCESS means success here and on every path below; E_OTHER means the provider update or
			// insert changed nothing.
			return AccountController.E_SUCESS;
		}
		// Existence is tested on the user_jid column, and the update below matches the same
		// column, so every row with that jid is rewritten.
		if(checkUserExist(context,user_jid)){//需要更新
			String arg=AccountColumnDef.C_ACCOUNT_USERJID+"=?";
			String[]args={user_jid};
			int updateR=context.getContentResolver().update(accountUri, value, arg, args);
			// The other package's table is emptied before the update count is checked, so it is
			// cleared even when this update changed no rows.
			clearAnotherAccountDB(context,accountUri);
			if(updateR>0){
				return AccountController.E_SUCESS;
			}else{
				return AccountController.E_OTHER;
			}
		}else{//插入一个新的
			// ContentResolver.insert returns null when the provider adds no row, and that maps to
			// E_OTHER below.
			Uri uri = context.getContentResolver().insert(accountUri, value);
			clearAnotherAccountDB(context,accountUri);
			if(uri==null){
				return AccountController.E_OTHER;
			}else{
				return AccountController.E_SUCESS;
			}
		}
	}
	/**
	 * 清空另外一个数据库
	 * @param context
	 * @param accountUri
	 */
	public static void clearAnotherAccountDB(Context context,Uri accountUri){
		// Any exception from resolving or deleting is swallowed, so the caller's save result never
		// depends on this cleanup.
		try {
			ContentResolver cr=context.getContentResolver();
			// Each of the six known URIs maps to its counterpart from the other package. A null
			// selection deletes every row there. Any other URI matches no branch and nothing is
			// deleted.
			if(accountUri.equals(AccountProvider.URI_ACCOUNT_LELE)){
				cr.delete(AccountProvider.URI_ACCOUNT_PARENT, null, null);
			}else if(accountUri.equals(AccountProvider.URI_ACCOUNT_PARENT)){
				cr.delete(AccountProvider.URI_ACCOUNT_LELE, null, null);
			}else if(accountUri.equals(AccountProvider.URI_CONSUM_LELE)){
				cr.delete(AccountProvider.URI_CONSUM_PARENT, null, null);
			}else if(accountUri.equals(AccountProvider.URI_CONSUM_PARENT)){
				cr.delete(AccountProvider.URI_CONSUM_LELE, null, null);
			}else if(accountUri.equals(AccountProvider.URI_FAMILY_LELE)){
				cr.delete(AccountProvider.URI_FAMILY_PARENT, null, null);
			}else if(accountUri.equals(AccountProvider.URI_FAMILY_PARENT)){
				cr.delete(AccountProvider.URI_FAMILY_LELE, null, null);
			}
		} catch (Exception e) {
		}
	}
	/**检查本地数据库中是否存在此用户
	 * @param context
	 * @return
	 */
	private static boolean checkUserExist(Context context,String userJid){
		// Stays false when there is no URI, the cursor is null, no row matches, or the query
		// throws.
		boolean bState=false;
		String arg=AccountColumnDef.C_ACCOUNT_USERJID+"=? ";
		String []args={userJid};
		Cursor cursor=null;
		Uri accountUri=AccountDB.getAccountUri(context);
		if(accountUri!=null){
			try {
				cursor=context.getContentResolver().query(accountUri, null, arg, args, null);
				// moveToFirst succeeding means at least one row has this jid.
				if(cursor!=null && cursor.moveToFirst()){
					bState=true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}
		}
		return bState;
	}
	/** 从contentprovider 读取数据
	 * @param context
	 * @return
	 */
	public static synchronized AccountModel updateAccountFromDB(Context context) {
		Cursor cursor=null;
		Uri accountUri=AccountDB.getAccountUri(context);
		// The preference fallback fills only jid, session, nickname and icon, so every other field
		// keeps its AccountModel default.
		if(accountUri==null){//get from property file.
			return AccountDB.getAccountFromSharedPreference(context);
		}
		try {
			// No selection: the first row of the table is taken as the account, and any further
			// rows are ignored.
			cursor=context.getContentResolver().query(accountUri, null, null, null, null);
			if(cursor !=null && cursor.moveToFirst()){
				String temp=null;
				AccountModel accountModel=new AccountModel();
				accountModel.user_jid=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_USERJID));
				accountModel.nickname=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_NICKNAME));
				 // Text columns are parsed to int only when non-empty. A non-numeric value makes
				 // Integer.valueOf throw, the catch below swallows it, and the whole method
				 // returns null.
				 temp=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_USER_ICON));
				if(temp!=null&&temp.length()>0){
					 accountModel.icon=Integer.valueOf(temp);
				}
				 temp=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_GENDER));
				if(temp!=null&&temp.length()>0){
					 accountModel.gender=Integer.valueOf(temp);
				}
				accountModel.dou_amount=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_DOU_AMOUNT));
				 temp=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_AGE));
				if(temp!=null&&temp.length()>0){
					 accountModel.age=Integer.valueOf(temp);
				}
				 temp=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_HEIGHT));
				if(temp!=null&&temp.length()>0){
					 accountModel.height=Integer.valueOf(temp);
				}
				 temp=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_WEIGHT));
				if(temp!=null&&temp.length()>0){
					 accountModel.weight=Integer.valueOf(temp);
				}
				 temp=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_IMEI));
				if(temp!=null&&temp.length()>0){
					 accountModel.setImei(temp);
				}
				 temp=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_BIRTH));
				if(temp!=null&&temp.length()>0){
					 accountModel.birthday=temp;
					 Log.d("temp", "temp="+temp);
				}
				 temp=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_REGION));
				if(temp!=null&&temp.length()>0){
					 accountModel.region=temp;
				}
				 temp=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_ADDRESS));
				if(temp!=null&&temp.length()>0){
					 accountModel.address=temp;
				}
				 temp=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_SIGNATURE));
				if(temp!=null&&temp.length()>0){
					 accountModel.signature=temp;
				}
				accountModel.idcard=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_IDCARD));
				accountModel.mobile=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_MOBILE));
				accountModel.email=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_EMAIL));
				 temp=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_CREATED));
				if(temp!=null&&temp.length()>0){
					 accountModel.created=Integer.valueOf(temp);
				}
				 temp=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_UPDATE));
				if(temp!=null&&temp.length()>0){
					 accountModel.updated=Integer.valueOf(temp);
				}
				accountModel.password=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_PWD));
				accountModel.user_type=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_USER_TYPE));
				accountModel.third_id=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_THIRD_ID));
				accountModel.third_key=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_THIRD_KEY));
				accountModel.sessionId=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_SESSIONID));
				accountModel.memberShipLev=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_MEMBERSHIPLEV));
				accountModel.expendamount=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_ACCOUNT_EXPENDAMOUNT));
				
				// Returning inside try still runs the finally block, so the cursor is closed on
				// this path too.
				return accountModel;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();//进行关闭
			}
		}
		// Reached when the table is empty, the cursor is null, or any read above threw.
		return null;
	}
	/** 对数据库进行更新
	 *数据库可能不存在.
	 * @param context
	 * @param value 值
	 * @param columName 列
	 */
	public static synchronized int updateDataByC(Context context, String value,String columName) {
		// Puts a single column, and the null selection below updates every row of the account
		// table. The method returns the provider's affected-row count, or -1 when no provider URI
		// exists.
		ContentValues cValue=new ContentValues();
		cValue.put(columName, value);
		Uri accountUri=AccountDB.getAccountUri(context);
		if(accountUri !=null){
			return context.getContentResolver().update(accountUri, cValue, null, null);
		}else{
			Log.e(TAG, "not uri. db not supported");
			return -1;
		}
	}
	/** 对数据库进行更新
	 *数据库可能不存在.
	 * @param context
	 * @param value 值
	 * @param columName 列
	 */
	public static synchronized void updateDataByC(Context context, int value,String columName) {
		// Same single-column, all-rows update for int values, but no result is returned, so
		// callers can't tell whether any row changed or whether the provider was missing.
		ContentValues cValue=new ContentValues();
		cValue.put(columName, value);
		Uri accountUri=AccountDB.getAccountUri(context);
		if(accountUri !=null){
			context.getContentResolver().update(accountUri, cValue, null, null);
		}else{
			Log.e(TAG, "not uri. db not supported");
		}
		
	}

	/**
	 * 检查本地数据库中是否存在此用户
	 * @param context
	 * @param userJid
	 * @param otherSelection 附加的sql条件, 可为null
	 * @return
	 */
	public static boolean checkUserExistInBindship(Context context,String userJid,String otherSelection){
		boolean bState=false;
		String arg=AccountColumnDef.C_FAMILY_USERJID+"=? ";
		// otherSelection is appended verbatim after "and", without parentheses. It must be a valid
		// SQL fragment with no ? placeholders, because args holds only userJid.
		if(otherSelection!=null){
			arg += " and "+otherSelection;
		}
		String []args={userJid};
		Cursor cursor=null;
		Uri accountUri=AccountDB.getAccountFamilyUri(context);
		if(accountUri!=null){
			try {
				cursor=context.getContentResolver().query(accountUri, null, arg, args, null);
				if(cursor!=null && cursor.moveToFirst()){
					bState=true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}
		}
		return bState;
	}
	/******************************
	 * Family/Correlation operation
	 *****************************/
	/**
	 * 更新用户的备注字段信息
	 * @param context
	 * @param userJid
	 * @param remark
	 */
	public synchronized static void updataBindFamilyRamark(Context context,String userJid,String remark){
		Uri uri=AccountDB.getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG, "updataBindFamilyRamark uri not exist 22.");
			return;
		}
		String arg=AccountColumnDef.C_FAMILY_USERJID+"=?";
		String[] args={userJid};
		ContentValues values=new ContentValues();
		values.put(AccountColumnDef.C_FAMILY_REMARK_NAME, remark);
		ContentResolver cr=context.getContentResolver();
		// Updates every row with this jid; the affected count isn't checked, so a missing row goes
		// unnoticed.
		cr.update(uri, values, arg, args);
	}
	/**
	 * 更新用户的加星标记, 否则更新关系
	 * @param context
	 * @param userJid
	 * @param tag
	 * @param relation
	 */
	public static void updateBindshipOfStar(Context context,String userJid,int tag,int relation){
		Uri uri=AccountDB.getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG, "updateBindshipOfStar uri not exist 22.");
			return;
		}
		String arg=AccountColumnDef.C_FAMILY_USERJID+"=?";
		String[] args={userJid};
		ContentValues values=new ContentValues();
		// The star tag takes precedence: tag=1, relation=2 changes only the star group. relation
		// is written only when tag is negative.
		if(tag>=0){
			values.put(AccountColumnDef.C_FAMILY_STARGROUP, tag);
		}else if(relation>=0){
			values.put(AccountColumnDef.C_FAMILY_RELATIONSHIP, relation);
		}
		
		ContentResolver cr=context.getContentResolver();
		cr.update(uri, values, arg, args);
	}
	/**
	 * 与某个用户解除关系
	 * @param context
	 * @param _id
	 */
	public synchronized static void removeBindship(Context context,int _id,String userJid){
		Uri uri=AccountDB.getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG, "removeBindship uri not exist 22.");
			return;
		}
		ContentResolver cr=context.getContentResolver();
		// The selection matches only the jid, so every row for that user is deleted whatever _id
		// is passed.
		int dr=cr.delete(uri, AccountColumnDef.C_FAMILY_USERJID+"=?", new String[]{userJid});
		if(dr<=0){
			Log.e(TAG, "removeBindship failed");
		}
	}
	/**
	 * 更新某一个亲情人信息
	 */
	public synchronized static void updateOneBindShipToDB(Context context,BindshipModel oneBindShip){
		Uri uri=AccountDB.getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG, "FAMILY uri not exist");
			return;
		}
		ContentResolver cr=context.getContentResolver();
		ContentValues value=new ContentValues();
		// Only icon, name, mobile and remark are written. If no row has this jid, nothing is
		// inserted and the zero count is only logged.
		value.put(AccountColumnDef.C_FAMILY_PEER_ICON, oneBindShip.iconResLocal);
		value.put(AccountColumnDef.C_FAMILY_PEER_NAME, oneBindShip.peer_nickname);
		value.put(AccountColumnDef.C_FAMILY_MOBILE, oneBindShip.mobile);
		value.put(AccountColumnDef.C_FAMILY_REMARK_NAME, oneBindShip.remark);
		
		String arg=AccountColumnDef.C_FAMILY_USERJID+"=?";
		String[] args={oneBindShip.userJid};
		int insertNum=cr.update(uri, value, arg, args);
		if(insertNum<=0){
			Log.d(TAG, "bindship update="+insertNum);
		}
		
	}
	/**
	 * 删除所有亲情网人数据
	 */
	public static void deleteAllBindShip(Context context){
		Uri uri=AccountDB.getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG, "FAMILY uri not exist");
			return;
		}
		ContentResolver cr=context.getContentResolver();
		// A null selection removes every row in the family table.
		int del=cr.delete(uri, null, null);
		if(del<=0){
			Log.d(TAG, "deleteAllBindShip result="+del);
		}
	}
	/**
	 * 插入一个连接人信息
	 * @param context
	 * @param sender
	 * @param sender_nickname
	 * @param sender_icon
	 * @param bindStatus
	 * @param bindType
	 * @param positive
	 * @param isFriend
	 * @return 1--exist；0--success;-1--failed
	 */
	public static int insertTempFriendship(Context context,String sender, String sender_nickname,
			String sender_icon,int bindStatus,String bindType,String positive,int isFriend){
		Uri uri=AccountDB.getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG, "FAMILY uri not exist");
			return -1;
		}
		// An existing row for sender returns 1 before any write, so this method never overwrites
		// an entry.
		if(AccountDB.checkExist(context, sender)){
			Log.w(TAG, "insert, but user exist..");
			return 1;
		}
		ContentResolver cr=context.getContentResolver();
		ContentValues value=new ContentValues();
		// The bind date is stored as the current epoch milliseconds. insertManyBindShipToDB
		// instead stores the model's binddate value.
		value.put(AccountColumnDef.C_FAMILY_BIND_DATE,System.currentTimeMillis());
		value.put(AccountColumnDef.C_FAMILY_BIND_STATUS, bindStatus);
		value.put(AccountColumnDef.C_FAMILY_PEER_ICON, sender_icon);
		value.put(AccountColumnDef.C_FAMILY_PEER_NAME, sender_nickname);
		value.put(AccountColumnDef.C_FAMILY_POSITIVE_TYPE, positive);
		value.put(AccountColumnDef.C_FAMILY_BIND_TYPE, bindType);
		value.put(AccountColumnDef.C_FAMILY_USERJID, sender);
		value.put(AccountColumnDef.C_FAMILY_IS_FRIEND, isFriend);
		try{
			// An insert that returns null or throws is only logged; the method still returns 0
			// below, so 0 means the insert was attempted, not that it succeeded.
			Uri insertUri=cr.insert(uri, value);
			if(insertUri==null){
				Log.e(TAG, "insert fail.");
			}
		}catch(Exception e){
			Log.e(TAG, "insert error e="+e.toString());
		}
		Log.d(TAG, "do bindship insert/update");
		return 0;
	}
	/**
	 * 插入多个连接人信息
	 */
	public synchronized static void insertManyBindShipToDB(Context context,List<BindshipModel> items){
		// A null list returns at once. An empty list skips the whole block below, including the
		// delete, so stored rows are kept.
		if(items==null) return;
		Uri uri=AccountDB.getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG, "FAMILY uri not exist");
			return;
		}
		ContentResolver cr=context.getContentResolver();
		if(items.size()>0){
			// Builds one placeholder per item. Three items give "?,?,?" and the jid array {jid0,
			// jid1, jid2}, forming "userjid not in (?,?,?)". String.valueOf turns a null jid into
			// the text "null".
			StringBuffer sb=new StringBuffer();
			String[] jidArgs=new String[items.size()];
			for(int i=0;i<items.size();i++){
				if(i>0)sb.append(",");
				sb.append("?");
				jidArgs[i]=String.valueOf(items.get(i).userJid);
			}
			//remove rows of users that are not in the given list
			cr.delete(uri, AccountColumnDef.C_FAMILY_USERJID+" not in ("+sb.toString()+")", jidArgs);
			// values collects the ContentValues of items whose update changed no row or threw; it
			// is not read after the loop.
			ContentValues[] values=new ContentValues[items.size()];
			for(int i=0;i<items.size();i++){
				BindshipModel oneBindShip=items.get(i);
				ContentValues value=new ContentValues();
				value.put(AccountColumnDef.C_FAMILY_BIND_DATE, oneBindShip.binddate);
				value.put(AccountColumnDef.C_FAMILY_BIND_STATUS, oneBindShip.bindStatus);
				value.put(AccountColumnDef.C_FAMILY_BIND_TYPE, oneBindShip.bindType);
				value.put(AccountColumnDef.C_FAMILY_ID, oneBindShip.serverId);
				value.put(AccountColumnDef.C_FAMILY_PEER_ICON, oneBindShip.iconResLocal);
				value.put(AccountColumnDef.C_FAMILY_PEER_NAME, oneBindShip.peer_nickname);
				value.put(AccountColumnDef.C_FAMILY_POSITIVE_TYPE, oneBindShip.positive);
				// The stored userJid column comes from oneBindShip.userJid, the same value the
				// delete above and the update match below use, so the row keeps matching on the
				// next sync.
				value.put(AccountColumnDef.C_FAMILY_USERJID, String.valueOf(oneBindShip.userJid));
				value.put(AccountColumnDef.C_FAMILY_WEIXINID, oneBindShip.bindUserJidOrWexinId);
				value.put(AccountColumnDef.C_FAMILY_MOBILE, oneBindShip.mobile);
				value.put(AccountColumnDef.C_FAMILY_REMARK_NAME, oneBindShip.remark);
				value.put(AccountColumnDef.C_FAMILY_PEER_IMEI, oneBindShip.getImei());
				value.put(AccountColumnDef.C_FAMILY_STARGROUP, oneBindShip.getStarTag());
				value.put(AccountColumnDef.C_FAMILY_RELATIONSHIP, oneBindShip.getRelationShip());
				value.put(AccountColumnDef.C_FAMILY_IS_FRIEND, oneBindShip.isFriend);
				value.put(AccountColumnDef.C_FAMILY_BIRTHDAY, oneBindShip.birthday);
				value.put(AccountColumnDef.C_FAMILY_GENDER, oneBindShip.gender);
				value.put(AccountColumnDef.C_FAMILY_REMARK_BIRTHDAY, oneBindShip.mark_birthday);
				
				try{
					// Works as an upsert: update by jid first, and insert only when no row
					// changed.
					int result=cr.update(uri, value, AccountColumnDef.C_FAMILY_USERJID+" = ?", new String[]{String.valueOf(oneBindShip.userJid)});
					if(result<=0){
						Log.w(TAG, "update failed("+oneBindShip.userJid+")");
						values[i]=value;
						Uri insertUri=cr.insert(uri, value);
						if(insertUri==null){
							Log.e(TAG, "insert fail.");
						}
					}
				}catch (Exception e) {
					Log.e(TAG, "update error("+i+") of e="+e.toString());
					values[i]=value;
				}
			}
			Log.d(TAG, "do bindship insert/update");
		}
	}
	/***
	 * 按照userJid获取一个朋友信息
	 * @param context
	 * @param userJid
	 * @return
	 */
	public synchronized static BindshipModel getOneBindship(Context context,String userJid){
		BindshipModel model=null;
		Uri uri=AccountDB.getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG, "FAMILY uri not exist 22.");
			return model;
		}
		ContentResolver cr=context.getContentResolver();
		String arg=AccountColumnDef.C_FAMILY_USERJID+"=?";
		String []args={userJid};
		// The sort string carries "limit 1", so a provider that passes it into an SQLite ORDER BY
		// returns only the matching row with the lowest _id.
		Cursor cursor=cr.query(uri, null, arg, args,"_id asc limit 1");
		if(cursor!=null){
			// On a fresh cursor, moveToNext moves to the first row; only that row is used.
			if(cursor.moveToNext()){
				// These three ints are read here because fillBindshipModel takes them as
				// parameters rather than reading them itself.
				int bindStatus=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_STATUS));
				int bindType=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_TYPE));
				int relationship=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_RELATIONSHIP));
				model=fillBindshipModel(cursor,bindStatus,bindType,relationship);
			}
			cursor.close();
		}
		return model;
	}
	/**
	 * 是否存在某个用户
	 * @param context
	 * @param userJid
	 * @return
	 */
	public static boolean checkExist(Context context,String userJid){
		boolean result=false;
		Uri uri=AccountDB.getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG, "FAMILY uri not exist 22.");
			return result;
		}
		ContentResolver cr=context.getContentResolver();
		final String []projection={"_id"};
		String arg=AccountColumnDef.C_FAMILY_USERJID+"=?";
		String []args={userJid};
		// Projects only _id, since only the row count matters here.
		Cursor cursor=cr.query(uri, projection, arg, args, "_id asc limit 1");
		if(cursor!=null){
			if(cursor.getCount()>0){
				result=true;
			}else{
				result=false;
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * 使用备注名最为显示名称
	 * 获取显示的display name orders by : C_FAMILY_REMARK_NAME->C_FAMILY_PEER_NAME->C_FAMILY_USERJID->nickname
	 * @param userNickName 接口返回接口结果
	 * @param userJid
	 */
	public static synchronized String getDisplayName(Context context,String userNickName,String userJid){
		// Returns null only when no family URI exists; from here on the result starts as "" and is
		// replaced below.
		String dispalyName=null;
		Uri uri=AccountDB.getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG, "FAMILY uri not exist 22.");
			return dispalyName;
		}
		dispalyName="";
		ContentResolver cr=context.getContentResolver();
		String selection=AccountColumnDef.C_FAMILY_USERJID+"=?";
		String [] where={userJid};
		Cursor cursor=cr.query(uri, null, selection, where, null);
		if(cursor!=null && cursor.getCount()>0){
			// Only the first matching row is used. The fallback order is remark, then peer name,
			// then the stored jid, then userNickName. Example: remark "" and peer name "Ann" give
			// "Ann".
			if(cursor.moveToNext()){
				dispalyName=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_REMARK_NAME));
				if(dispalyName!=null&&dispalyName.length()>0){
					
				}else{
					dispalyName=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_PEER_NAME));
					if(dispalyName!=null&&dispalyName.length()!=0){
						
					}else{
						dispalyName=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_USERJID));
						if(dispalyName==null || dispalyName.length()==0){
							dispalyName=userNickName;
						}
					}
				}
			}
		}else{//数据库中没有，使用返回数据中的值
			// With no stored row, the caller's nickname is used, or the jid when that nickname is
			// null or empty. Example: null nickname and jid "u1" give "u1".
			if(userNickName==null || userNickName.length()==0){
				dispalyName=userJid;
			}else{
				dispalyName=userNickName;
			}
		}
		if(cursor!=null){
			cursor.close();
		}
		return dispalyName;
	}
	/**
	 * 加星的朋友列表
	 * @param context
	 * @param starType
	 * @return
	 */
	public synchronized static List<BindshipModel> getBindshipListOfStarred(Context context,int starType){
		List<BindshipModel> list = null;
		Uri uri=AccountDB.getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG, "FAMILY uri not exist 22.");
			return list;
		}
		// This localized string is assigned to name_srtLetters on every model returned from this
		// list.
		String name_letter=context.getString(R.string.star_friend);
		list= new ArrayList<BindshipModel>();
		ContentResolver cr=context.getContentResolver();
		String arg=AccountColumnDef.C_FAMILY_STARGROUP+"=?";
		String[] args={String.valueOf(starType)};
		Cursor cursor=cr.query(uri, null, arg, args, null);
		if(cursor!=null){
			while(cursor.moveToNext()){
				int bindStatus=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_STATUS));
				int bindType=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_TYPE));
				int relationship=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_RELATIONSHIP));
				// Star group is filtered in SQL, but bind type is filtered here, so rows of other
				// types are read and then skipped.
				if(bindType==BindshipModel.BINDTYPE_RUYIUSER){
					BindshipModel model=fillBindshipModel(cursor, bindStatus,bindType, relationship);
					model.name_srtLetters=name_letter;
					list.add(model);
				}
			}
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 获取所有的亲情人列表[包含非好友]
	 * @param context
	 * @param key
	 * @param isExcludeStar
	 * @return
	 */
	public synchronized static List<BindshipModel> getAllshipList(Context context,String key,boolean isExcludeStar){
		ArrayList<BindshipModel>list=null;
		Uri uri=AccountDB.getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG, "FAMILY uri not exist 22.");
			return list;
		}
		list= new ArrayList<BindshipModel>();
		ContentResolver cr=context.getContentResolver();
		String selection=null;
		String [] where=null;
		// A non-empty key becomes "%key%" and is matched against jid, peer name and remark.
		// Example: key "li" matches a remark "Lily". Any % or _ inside key also acts as a LIKE
		// wildcard.
		if(key!=null && key.length()>0){
			String JID=AccountColumnDef.C_FAMILY_USERJID;
			String NAME=AccountColumnDef.C_FAMILY_PEER_NAME;
			String REMARK=AccountColumnDef.C_FAMILY_REMARK_NAME;
			selection="("+JID+" like ?) or ("+NAME+" like ?) or ("+REMARK+" like ?)";
			String pattern="%"+key+"%";
			where=new String[]{pattern,pattern,pattern};
		}
		// Under SQL rules, a row whose star group is NULL does not satisfy "!=1", so this clause
		// excludes it along with starred rows.
		if(isExcludeStar){//exclude star_friend..
			if(selection!=null){
				selection="("+selection+") and ("+AccountColumnDef.C_FAMILY_STARGROUP+"!=1)";
			}else{
				selection="("+AccountColumnDef.C_FAMILY_STARGROUP+"!=1)";
			}
			
		}
		Cursor cursor=cr.query(uri, null, selection, where, null);
		if(cursor!=null){
			while(cursor.moveToNext()){
				int bindStatus=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_STATUS));
				int bindType=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_TYPE));
				int relationship=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_RELATIONSHIP));
				BindshipModel model=fillBindshipModel(cursor, bindStatus,bindType,relationship);
				list.add(model);
			}
			cursor.close();
		}
		return list;
	}
	/**
	 * 获取bind信息
	 * fill bindship model
	 * @param cursor
	 * @return
	 */
	private static BindshipModel fillBindshipModel(Cursor cursor,int bindStatus,int bindType,int relationship){
		BindshipModel model=new BindshipModel();
		model.bindStatus=bindStatus;
		// Read as a string, so the epoch milliseconds written by insertTempFriendship come back as
		// their decimal text.
		model.binddate=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_DATE));
		model.bindType=bindType;
		model.setRelationShip(relationship);
		model.serverId=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_ID));
		String icon=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_PEER_ICON));
		// A null or non-numeric icon makes Integer.valueOf throw, and iconResLocal becomes -1.
		try {
			 model.iconResLocal=Integer.valueOf(icon);
		} catch (Exception e) {
			 model.iconResLocal=-1;
		}
		model.peer_nickname=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_PEER_NAME));
		model.positive=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_POSITIVE_TYPE));
		model.userJid=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_USERJID));
		model.bindUserJidOrWexinId=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_WEIXINID));
		model.mobile=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_MOBILE));
		model.remark=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_REMARK_NAME));
		model.setImei(cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_PEER_IMEI)));
		model.setStarTag(cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_STARGROUP)));
		model.isRecentNewFriend=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_IS_NEW));
		model.latestMsgDate=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_LAST_MSG_TIME));
		model.isFriend=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_IS_FRIEND));
		model.birthday=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIRTHDAY));
		model.gender=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_GENDER));
		// Every model built here gets the same fixed action value.
		model.action=6000;
		model.mark_birthday=cursor.getString(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_REMARK_BIRTHDAY));
		return model;
	}
	/**
	 * 获取所有未绑定的人
	 * @param context
	 * @return
	 */
	public synchronized static List<BindshipModel> getUnbindshipList(Context context){
		List<BindshipModel> list = null;
		Uri uri=AccountDB.getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG, "FAMILY uri not exist 22.");
			return list;
		}
		list= new ArrayList<BindshipModel>();
		ContentResolver cr=context.getContentResolver();
		// Sorted by _id descending, so the most recently inserted rows come first.
		Cursor cursor=cr.query(uri, null, null, null, "_id desc");
		if(cursor!=null){
			while(cursor.moveToNext()){
				int bindStatus=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_STATUS));
				int bindType=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_TYPE));
				int relationship=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_RELATIONSHIP));
				// Unbound rows are selected here in Java by bindStatus 0, not in the query.
				if(bindStatus==0){
					BindshipModel model=fillBindshipModel(cursor, bindStatus,bindType, relationship);
					list.add(model);
				}
				
			}
			cursor.close();
		}
		return list;
	}
	/**
	 * 获取广播的用户模型
	 * @param context
	 * @param userJid
	 * @return
	 */
	public synchronized static BindshipModel getBindshipModelByUserJid(Context context,String userJid){
		BindshipModel model=null;
		Uri uri=AccountDB.getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG, "FAMILY uri not exist 22.");
			return model;
		}
		ContentResolver cr=context.getContentResolver();
		String arg=AccountColumnDef.C_FAMILY_USERJID+"=?";
		String []args={userJid};
		Cursor cursor=cr.query(uri, null, arg, args, null);
		if(cursor!=null){
			// All matching rows are scanned and each qualifying row replaces model, so the last
			// row of that bind type wins. model stays null if none qualifies.
			while(cursor.moveToNext()){
				int bindStatus=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_STATUS));
				int bindType=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_TYPE));
				int relationship=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_RELATIONSHIP));
				if(bindType==BindshipModel.BINDTYPE_RUYIUSER){
					model=fillBindshipModel(cursor, bindStatus,bindType,relationship);
				}
				
			}
			cursor.close();
		}
		return model;
	}
	/**
	 * get bindship list by relation; 
	 * 根据关系标记获取用户列表[对话列表]
	 * @param context
	 * @param relation
	 * @return
	 */
	public synchronized static List<BindshipModel> getBindshipListByGroup(Context context,int relation){
		List<BindshipModel> list = null;
		Uri uri=AccountDB.getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG, "FAMILY uri not exist 22.");
			return list;
		}
		list= new ArrayList<BindshipModel>();
		ContentResolver cr=context.getContentResolver();
		String arg=AccountColumnDef.C_FAMILY_RELATIONSHIP+"=?";
		String[] args={String.valueOf(relation)};
		Cursor cursor=cr.query(uri, null, arg, args, null);
		if(cursor!=null){
			while(cursor.moveToNext()){
				int bindStatus=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_STATUS));
				int bindType=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_TYPE));
				int relationship=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_RELATIONSHIP));
				// Relation is filtered in SQL; the bound status of 1 and the bind type are checked
				// here per row.
				if(bindStatus==1 
					
					&& bindType==BindshipModel.BINDTYPE_RUYIUSER){
					BindshipModel model=fillBindshipModel(cursor, bindStatus,bindType,relationship);
					list.add(model);
				}
			}
			cursor.close();
		}
		return list;
	}
	/**
	 * 获取一个Family成员的头像
	 * @param context
	 * @param userId
	 * @return
	 */
	public synchronized static int getIconIdByUserId(Context context,String userId){
		int iconId=-1;
		Uri uri=AccountDB.getAccountFamilyUri(context);
		// The URI check runs first, so -1 is returned even for the signed-in user's own id when
		// there is no family provider.
		if(uri==null){
			Log.d(TAG, "FAMILY uri not exist 22.");
			return iconId;
		}
		AccountModel accountModel=AccountController.getInstance(context).getAccountInfo(context,false);
		// userId must be non-null because equals is called on it. The signed-in user's icon comes
		// from the account model rather than the family table.
		if(userId.equals(accountModel.user_jid)){
			iconId=accountModel.icon;
		}else{
			try {
				String[] projection={AccountColumnDef.C_FAMILY_PEER_ICON};
				String arg=AccountColumnDef.C_FAMILY_USERJID+"=?";
				String[] args={userId};
				// Any query or read exception is swallowed, leaving iconId at -1. -1 is also the
				// result when no row has this jid.
				Cursor cursor=context.getContentResolver().query(uri,projection, arg, args, null);
				if(cursor!=null){
					if(cursor.moveToNext()){
						iconId=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_PEER_ICON));
					}
					cursor.close();
				}
			} catch (Exception e) {
			}
		}
		return iconId;
	}
	/**
	 * 更新亲情人的某一个列 or 接口传入的
	 * @param context
	 * @param userJid
	 * @param columnName
	 * @param new_or_old_value
	 */
	public static void updataBindshipColumn(Context context,String userJid,String columnName,int new_or_old_value){
		Uri uri=AccountDB.getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG, "remoteBindship uri not exist 22.");
			return ;
		}
		String arg=AccountColumnDef.C_FAMILY_USERJID+"=?";
		String[] args={userJid};
		ContentValues values=new ContentValues();
		// columnName is used as given, so it must name a real family column; every row with this
		// jid is updated.
		values.put(columnName, new_or_old_value);
		ContentResolver cr=context.getContentResolver();
		int r=cr.update(uri, values, arg, args);
		if(r<=0){
			Log.e(TAG, "updateBindshipColumn-"+userJid+" with column:"+columnName);
		}
	}
	/**
	 * 更新亲情人的某一个列 or 接口传入的
	 * @param context
	 * @param userJid
	 * @param columnName
	 * @param new_or_old_value
	 */
	public static void updataBindshipColumn(Context context,String userJid,String columnName,String new_or_old_value){
		Uri uri=AccountDB.getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG, "remoteBindship uri not exist 22.");
			return ;
		}
		String arg=AccountColumnDef.C_FAMILY_USERJID+"=?";
		String[] args={userJid};
		ContentValues values=new ContentValues();
		// Same single-column update for string values; a zero count is only logged.
		values.put(columnName, new_or_old_value);
		ContentResolver cr=context.getContentResolver();
		int r=cr.update(uri, values, arg, args);
		if(r<=0){
			Log.e(TAG, "updateBindshipColumn-"+userJid+" with column:"+columnName);
		}
	}
	/**
	 *不再成为朋友,
	 * 更新某一个朋友为不是好友[非好友]: 已绑定的保留记录并把isFriend置为0，否则删除记录
	 * @param context
	 * @param userJid
	 */
	@Deprecated
	public static void updataFriendShip2Unbind(Context context,String userJid){
		Uri uri=AccountDB.getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG, "remoteBindship uri not exist 22.");
			return ;
		}
		String arg=AccountColumnDef.C_FAMILY_USERJID+"=?";
		String[] args={userJid};
		ContentValues values=new ContentValues();
		values.put(AccountColumnDef.C_FAMILY_IS_FRIEND, 0);
		ContentResolver cr=context.getContentResolver();
		// The row is read first because its bind status decides below between updating and
		// deleting.
		Cursor cursor=cr.query(uri, null, arg, args, null);
		if(cursor==null){
			Log.e(TAG, "updataFriendShip2Unbind-"+userJid+" not exist");
			return;
		}else{
			if(cursor.moveToNext()){//exist
				int bind_status=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_STATUS));
				cursor.close();
				// A bound row (status 1) is kept and only is_friend is set to 0; any other status
				// deletes every row with this jid.
				if(bind_status==1){//update isFriend to NO
					int r=cr.update(uri, values, arg, args);
					if(r<=0){
						Log.e(TAG, "updataFriendShip2Unbind-"+userJid+" with column:"+AccountColumnDef.C_FAMILY_IS_FRIEND);
					}
				}else{//已非亲情人，直接删除数据库记录
					int r=cr.delete(uri, arg, args);
					if(r<=0){
						Log.e(TAG, "updataFriendShip2Unbind-"+userJid+" with delete failed");
					}
				}
			}
		}
	}
	/**
	 * judge is friend
	 * @param context
	 * @param userJid
	 * @return
	 */
	public static boolean getIsFriendShip(Context context,String userJid){
		boolean friendShip=false;
		Uri uri=AccountDB.getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG, "getFriendShip uri not exist 22.");
			return friendShip;
		}
		// Both values default to 0, so a missing row or a null cursor yields false.
		int isFriend=0,bindStatus=0;
		final String[] projection={AccountColumnDef.C_FAMILY_IS_FRIEND,
				AccountColumnDef.C_FAMILY_BIND_STATUS};
		String arg=AccountColumnDef.C_FAMILY_USERJID+"=?";
		String[] args={userJid};
		Cursor cursor=context.getContentResolver().query(uri,projection , arg, args, null);
		if(cursor!=null){
			if(cursor.moveToNext()){
				bindStatus=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_BIND_STATUS));
			
				isFriend=cursor.getInt(cursor.getColumnIndex(AccountColumnDef.C_FAMILY_IS_FRIEND));
			}
			cursor.close();
		}else{
			Log.e(TAG, "getFriendShip-"+userJid+" fail");
		}
		// Friendship needs both is_friend and bind status equal to 1. Example: a bound row with
		// is_friend 0 gives false.
		friendShip=(isFriend==1 && bindStatus==1);
		return friendShip;
	}
	/**
	 * 更新最后一条消息时间
	 * @param context
	 * @param userJid
	 * @param msgTime
	 * @param isUpdataOne 只更新userJid对应的记录, 否则更新全部
	 */
	public static void updataLastMsgTime(Context context,String userJid,String msgTime,boolean isUpdataOne){
		Uri uri=AccountDB.getAccountFamilyUri(context);
		if(uri==null){
			Log.d(TAG, "remoteBindship uri not exist 22.");
			return ;
		}
		// When isUpdataOne is false, both stay null and the update below writes msgTime into every
		// family row.
		String arg=null;
		String[] args=null;
		if(isUpdataOne){
			arg=AccountColumnDef.C_FAMILY_USERJID+"=?";
			args=new String[]{userJid};
		}
		ContentValues values=new ContentValues();
		values.put(AccountColumnDef.C_FAMILY_LAST_MSG_TIME, msgTime);
		ContentResolver cr=context.getContentResolver();
		int r=cr.update(uri, values, arg, args);
		if(r<=0){
			Log.e(TAG, "updataLastMsgTime fail");
		}
	}
	/**
	 * 保存当前用户信息到data文件中
	 * @param context
	 * @param userjid
	 */
	public static void saveUserIdToSharedPreference(Context context,String userjid){
		// Uses the same preferences file as the account string but a separate key, so
		// clearAccountSharedPreference leaves this id in place.
		SharedPreferences sp=context.getSharedPreferences(ACCOUNT_PREFERENCE_KEY, Context.MODE_PRIVATE);
		sp.edit().putString(ACCOUNT_USER_ID, userjid).commit();
	}
	/**
	 * 读取保存在data文件中的userJid值
	 * @param context
	 * @return
	 */
	public static String getUserIdFromSharedPreference(Context context){
		SharedPreferences sp=context.getSharedPreferences(ACCOUNT_PREFERENCE_KEY, Context.MODE_PRIVATE);
		// When no id was ever saved, the literal text "userId" is returned rather than null or an
		// empty string.
		return sp.getString(ACCOUNT_USER_ID, "userId");
	}
}
