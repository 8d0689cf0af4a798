/*
 * Keeps the signed-in account in UserKeeper and loads it back from there. isLogin checks the kept
 * oid and token and also pushes the token into GlobalData. getAccount first asks the User store
 * and falls back to the kept user. When it falls back, it starts a server refresh through
 * BaseLoader, and the refreshed user is written back through updateAccount. The static retry
 * counter is shared by all refresh attempts.
 */
package com.evtelio.android.controller;

import android.text.TextUtils;

import com.evtelio.android.Application;
import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.data.GlobalData;
import com.evtelio.android.data.bean.Result;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.data.dao.UserDao;
import com.evtelio.android.keeper.UserKeeper;
import com.evtelio.android.loader.BaseLoader;
import com.evtelio.android.net.ApiLoader;
import com.evtelio.android.util.LogUtils;
import com.evtelio.android.util.Util;

import de.greenrobot.dao.query.QueryBuilder;

public class AccountController {

	/**
	 * Failed refreshes left before loadAccountData stops calling itself; a successful server load
	 * resets it to 10.
	 */
	private static int retry = 10;

	public static boolean isLogin () {

		long oid = UserKeeper.readOid();
		String token = UserKeeper.readToken();

		// Both an oid of 0 and an empty or null token count as signed out.
		if (oid == 0L || TextUtils.isEmpty(token)) {
			return false;
		}else {
			// A successful check also sets the access token, so any later call to isLogin has it
			// in place.
			GlobalData.setAccessToken(token);
			LogUtils.d("Max-AccountController" , "token loaded");
			LogUtils.d("Max-AccountController" , "udid :" + Util.getDeviceId(Application.getInstance()));
			return true;
		}
	}

	public static void updateAccount (User user) {
		if (user != null) {
			// DataAccessor is set up with this user's oid before user.save() runs.
			DataAccessor.init(Application.getInstance(), String.valueOf(user.getOid()));

			UserKeeper.keepOid(user.getOid());
			// An empty token leaves the previously kept token in place, so a user returned without
			// a token does not sign the account out.
			if(!TextUtils.isEmpty(user.getToken())){
				UserKeeper.keepToken(user.getToken());
			}
			UserKeeper.keepUser(user);

			user.save();
		}
	}

	public static User getAccount () {
		User user = null;
		
		try {
			
			// Any exception from the store is ignored and treated like a missing user, so the code
			// falls back to the kept copy.
			user = User.get(UserKeeper.readOid());
			if (user != null) {
				return user;
			}
		} catch (Exception e) {
		}

		user = UserKeeper.readUser();
		// The kept copy is returned as it is; loadAccountData is only started to refresh it from
		// the server.
		if (user != null) {			
			loadAccountData();
		}else{
			return null;
		}
		return user;
	}
	
	public static void logout () {
		UserKeeper.clear();
		GlobalData.setCurrentUser(null);
		// ApiLoader is initialised again once the token and user are cleared.
		ApiLoader.init(Application.getInstance());
	}
	
	public static long getAccountOid () {
		return UserKeeper.readOid();
	}
	
	private static void loadAccountData () {
		
		// Runs only when signed in, and that check also loads the token. For an oid of 42 the API
		// path is "/user/detail/42" and the local query filters on Oid == 42.
		if (AccountController.isLogin()) {
						
			DataAccessor.init(Application.getInstance(), String.valueOf(AccountController.getAccountOid()));
			
			new BaseLoader(User.class)
			.setApi("/user/detail/" + AccountController.getAccountOid())
			.setConditions(new BaseLoader.Conditions() {
				
				@Override
				public void buildConditions(QueryBuilder qb) {
					
					qb.where(UserDao.Properties.Oid.eq(AccountController.getAccountOid()));
					
				}
			})
			.setLoadCallback(new BaseLoader.LoadCallback() {
				
				@Override
				public void onServer(Result result) {
					
					if (result.getData() != null && result.getData().size() > 0) {
						
						// Only the first user in the result is used.
						User user = (User) result.getData().get(0);
						
						if (user != null) {
							
							retry = 10;
							
							AccountController.updateAccount(user);

							LogUtils.d("Max-Main" , "server user:" + user.getName());
							
						}
						
					}
					
				}
				
				@Override
				public void onLocal(Result result) {
					
					if (result.getData() != null && result.getData().size() > 0) {
						
						User user = (User) result.getData().get(0);
						
						LogUtils.d("Max-Main" , "local user:" + user.getName());
					}
					
				}
				
				@Override
				public void onFailed(Result result) {
					
					LogUtils.d("Max-Main" , "failed with load server ... ");

					// Each failure while retry is above 0 starts another load and then decrements
					// retry.
					if (retry > 0) {
						
						loadAccountData();
						
						retry --;
						
					}
					
				}
				
			}).start();
			
			
			
		}
		
	}
	
	
	
}
