/*
 * Shows the phone's contacts split into those whose number belongs to a registered user and those
 * to invite, gated by a stored on/off switch that is kept in step with the server through the
 * userAddressBookSwith call. When the switch is on, readContacts reads and normalises numbers off
 * the main thread into contactsNone, and matchPhone sends their hashes to userAddressBookSearch. A
 * second background task then moves each contact matching a returned user into contactsMatch, and
 * showData builds the combined list with a header row per section. The start button and the bar's
 * right action flip the switch, and each success updates bar and views.
 */
package com.evtelio.android.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.adapter.ContactsAdapter;
import com.evtelio.android.keeper.UserKeeper;
import com.evtelio.android.model.Contact;
import com.evtelio.android.model.KUser;
import com.evtelio.android.util.LogUtils;
import com.evtelio.android.widget.AutoLoadPinnedSectionListView;
import com.evtelio.android.widget.KToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ContactsActivity extends BaseActivity {

	private static final String TAG = ContactsActivity.class.getSimpleName();

	/**
	 * contactsMatch holds contacts paired with a user and contactsNone the rest; contacts is their
	 * concatenation for the adapter, each non-empty section led by a header Contact carrying only
	 * a name.
	 */
	private ArrayList<Contact> contactsMatch = new ArrayList<>();
	private ArrayList<Contact> contactsNone = new ArrayList<>();
	private ArrayList<Contact> contacts = new ArrayList<>();
	private ContactsAdapter adapter;

	/**
	 * Column order must match the index constants below, since the cursor is read by position.
	 */
	private static final String[] PHONES_PROJECTION = new String[]{ ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_NUMBER_INDEX = 1;
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	private static final int PHONES_CONTACT_ID_INDEX = 3;

	@Bind(R.id.frame_stop) View frameStop;
	@Bind(R.id.listView) AutoLoadPinnedSectionListView listView;
	@Bind(R.id.progressBar) ProgressBar progressBar;
	private ProgressDialog progressDialog;

	public static void start(Context context) {
		Intent intent = new Intent(context, ContactsActivity.class);
		context.startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		ButterKnife.bind(this);
		initKindbar();

		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);

		adapter = new ContactsAdapter(this);
		listView.setAdapter(adapter);
		// With the adapter empty, the progress bar serves as the empty view and stays up until
		// showData fills the list.
		listView.setEmptyView(progressBar);

		// The stored switch decides between loading contacts now and showing the stop frame with
		// its start button.
		if (UserKeeper.readShowContact()) {
			listView.setVisibility(View.VISIBLE);
			frameStop.setVisibility(View.GONE);
			readContacts();
		} else {
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			frameStop.setVisibility(View.VISIBLE);
		}
	}

	private void initKindbar() {
		getKindBar().setRightTitle(UserKeeper.readShowContact() ? "停用" : "");
		getKindBar().setRightActionEnable(UserKeeper.readShowContact());
		getKindBar().setRightActionClick(new View.OnClickListener() {
			@Override public void onClick(View v) {
				showStopContactsDialog();
			}
		});
	}

	/**
	 * The non-cancelable progress dialog blocks the screen until the server answers.
	 */
	@OnClick(R.id.button_start) void onStartClick() {
		progressDialog.setMessage("正在启用");
		progressDialog.show();
		HashMap<String, Object> params = new HashMap<>();
		params.put("swith", 1);
		KApi.callApi("userAddressBookSwith", params, new FunctionCallback<Object>() {
			@Override
			public void done(Object result, AVException e) {
				progressDialog.dismiss();
				// 10022: the address book is already switched on
				if (e == null || e.getCode() == 10022) {
					UserKeeper.keepShowContact(true);
					// Clearing all three lists and the adapter before reading again stops a
					// repeated enable from appending duplicate rows and headers.
					contactsNone.clear();
					contactsMatch.clear();
					contacts.clear();
					adapter.clear();
					getKindBar().setRightTitle(UserKeeper.readShowContact() ? "停用" : "");
					getKindBar().setRightActionEnable(UserKeeper.readShowContact());
					listView.setVisibility(View.VISIBLE);
					// The progress bar is shown again because an earlier empty result in showData
					// hides it.
					progressBar.setVisibility(View.VISIBLE);
					frameStop.setVisibility(View.GONE);
					readContacts();
				} else {
					KToast.showToastText(Application.getInstance(), "启用通讯录失败，请重试", 999);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void readContacts() {
		new AsyncTask<Void, Void, ArrayList<String>>() {
			@SuppressWarnings("ResourceType")
			@Override protected ArrayList<String> doInBackground(Void... params) {
				ArrayList<String> phoneNums = new ArrayList<>();
				ContentResolver resolver = getContentResolver();
				Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						// 得到手机号码
						String phoneNumber = cursor.getString(PHONES_NUMBER_INDEX);
						// Only parentheses, hyphens and spaces are stripped: "(555) 123-4567"
						// becomes "5551234567", while a leading "+" is kept.
						if (phoneNumber != null) phoneNumber = phoneNumber.replaceAll("\\(", "").replaceAll("\\)", "")
								.replaceAll("-", "").replaceAll(" ", "");
						// Rows with no number, or whose stripped number equals the current user's
						// own, are skipped; the test is exact string equality.
						if (!TextUtils.isEmpty(phoneNumber) && !phoneNumber.equals(Application.getInstance().getCurrentUser().getMobilePhoneNumber())) {
							// 得到联系人名称
							String contactName = cursor.getString(PHONES_DISPLAY_NAME_INDEX);
							//得到联系人ID
							Long contactid = cursor.getLong(PHONES_CONTACT_ID_INDEX);
							//得到联系人头像ID
							Long photoid = cursor.getLong(PHONES_PHOTO_ID_INDEX);
							LogUtils.d(TAG, "contact name:" + contactName + " phone:" + phoneNumber);
							Contact contact = new Contact();
							contact.setName(contactName);
							contact.setPhone(phoneNumber);
							contactsNone.add(contact);
							// The server receives the getPhoneMD5 value rather than the raw
							// number, added in the same order as contactsNone.
							phoneNums.add(contact.getPhoneMD5());
						}
					} while (cursor.moveToNext());
				}
				// If the query returns no cursor or no rows, an empty list is returned and
				// matching still runs.
				if (cursor != null) cursor.close();
				return phoneNums;
			}

			@Override protected void onPostExecute(ArrayList<String> aVoid) {
				super.onPostExecute(aVoid);
				// onPostExecute runs on the main thread, so the network call starts there after
				// reading finishes.
				matchPhone(aVoid);
			}
		}.execute();
	}

	private void matchPhone(ArrayList<String> phones) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("phone", phones);
		KApi.callApi("userAddressBookSearch", params, new FunctionCallback<Object>() {
			@Override
			public void done(Object result, AVException e) {
				if (e == null) {
					@SuppressWarnings("unchecked")
					ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>) ((HashMap) result).get("data");
					if (data != null) {
						new AsyncTask<ArrayList<HashMap<String, Object>>, Void, Void>() {
							@Override protected Void doInBackground(ArrayList<HashMap<String, Object>>... params) {
								ArrayList<KUser> users = new ArrayList<>();
								ArrayList<HashMap<String, Object>> data = params[0];
								for (HashMap<String, Object> d : data) {
									KUser user = new KUser();
									// Each map's entries are copied into a fresh KUser, giving
									// typed access to the mobile number.
									AVUtils.copyPropertiesFromMapToAVObject(d, user);
									users.add(user);
								}
								// For each contact, users are scanned and the first with a
								// non-empty mobile number equal to the contact's phone claims it.
								// The contact is then removed through the iterator, so
								// contactsNone ends up holding only unmatched contacts. Two
								// contacts with the same number both match the same user.
								Iterator<Contact> it = contactsNone.iterator();
								Iterator<KUser> iterator;
								while (it.hasNext()) {
									Contact contact = it.next();
									iterator = users.iterator();
									while (iterator.hasNext()) {
										KUser user = iterator.next();
										if (!TextUtils.isEmpty(user.getMobilePhoneNumber())) {
											if (contact.getPhone().equals(user.getMobilePhoneNumber())) {
												contact.setUser(user);
												contactsMatch.add(contact);
												it.remove();
												break;
											}
										}
									}
								}
								return null;
							}

							@Override protected void onPostExecute(Void aVoid) {
								super.onPostExecute(aVoid);
								showData();
							}
						}.execute(data);
					} else {
						// Without data, or on failure below, showData still runs, so every contact
						// is listed as an invite.
						showData();
					}
				} else {
					showData();
				}
			}
		});
	}

	private void showData() {
		// The count is taken before the header is inserted; with 3 matches the header reads
		// "3个通讯录好友" and the section has 4 rows.
		if (contactsMatch.size() > 0) {
			Contact contact = new Contact();
			contact.setName(contactsMatch.size() + "个通讯录好友");
			contactsMatch.add(0, contact);
			contacts.addAll(contactsMatch);
		}
		if (contactsNone.size() > 0) {
			Contact contact = new Contact();
			contact.setName("邀请好友一起玩");
			contactsNone.add(0, contact);
			contacts.addAll(contactsNone);
		}
		// If both sections are empty, the list and progress bar are hidden and the empty tips
		// frame is shown instead.
		if (contacts.size() == 0) {
			progressBar.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			findViewById(R.id.frame_empty_tips).setVisibility(View.VISIBLE);
		} else {
			// The adapter is cleared first so a rerun replaces rows instead of adding to them.
			adapter.clear();
			adapter.addAll(contacts);
		}
	}

	/**
	 * Asks for confirmation, then sends swith=0, and on success hides every content view behind
	 * the stop frame.
	 */
	private void showStopContactsDialog() {
		new AlertDialog.Builder(this).setTitle("停用手机通讯录").setMessage("停用后，你将无法使用KIND与手机通讯录中的好友联系")
				                             .setPositiveButton("停用", new DialogInterface.OnClickListener() {
					                             @Override
					                             public void onClick(DialogInterface dialog, int which) {
						                             dialog.dismiss();
						                             progressDialog.setMessage("正在停用");
						                             progressDialog.show();
						                             HashMap<String, Object> params = new HashMap<>();
						                             params.put("swith", 0);
						                             KApi.callApi("userAddressBookSwith", params, new FunctionCallback<Object>() {
							                             @Override
							                             public void done(Object result, AVException e) {
								                             progressDialog.dismiss();
								                             // 10024: the address book is already switched off
								                             if (e == null || e.getCode() == 10024) {
									                             // The lists are left as they are; onStartClick
									                             // clears them before any reload.
									                             UserKeeper.keepShowContact(false);
									                             getKindBar().setRightTitle(UserKeeper.readShowContact() ? "停用" : "");
									                             getKindBar().setRightActionEnable(UserKeeper.readShowContact());
									                             listView.setVisibility(View.GONE);
									                             progressBar.setVisibility(View.GONE);
									                             // The empty tips frame is hidden too, since showData
									                             // may have shown it.
									                             findViewById(R.id.frame_empty_tips).setVisibility(View.GONE);
									                             frameStop.setVisibility(View.VISIBLE);
								                             } else {
									                             KToast.showToastText(Application.getInstance(), "停用通讯录失败，请重试", 999);
								                             }
							                             }
						                             });
					                             }
				                             }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		}).show();
	}
}
