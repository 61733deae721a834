/*
 * Shows the directory and device tree one level at a time and lets the user add, rename, delete
 * and reconfigure its nodes. Navigation state lives in currentLevel, currentParent,
 * currentParentNode and title, and RefreshListView reloads the list from CommonData for that
 * state. The bottom buttons switch State between none, edit and delete, and a tap on an item acts
 * according to State. Server operations run on background threads that post result codes to
 * MyHandler. MyHandler dismisses the loading dialog and refreshes or reports the outcome. Each
 * action is first gated by CheckPoporNot returning a value greater than zero.
 */
package com.zenviRen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Player.Core.PlayerClient;
import com.Player.Source.TFileListNode;

import java.util.List;

public class AcPlayNodeList extends Activity {
	private ListView lvLive;
	private ImageButton btnAdd, btnEdit, btnDelete,btnAddDir,btnAddDev;
	private ProgressDialog pdLoading;
	private List<PlayNode> nodeList;
	private Button btnBack;
	private EditText txtNewName; //输入新名称
	/**
	 * ID of the directory whose children are listed; 0 stands for the root, which GoBack pairs
	 * with a null currentParentNode and the dvr_list title.
	 */
	private int currentParent; // 当前父节点ID
	private PlayNodeAdapter liveAdapter;
	private MyHandler handler;
	/**
	 * ADD doubles as a startActivityForResult request code and as ShowLoading mode 1; EDIT is only
	 * a request code, and onActivityResult refreshes for either.
	 */
	private final int ADD = 1,EDIT = 1024;
	/**
	 * State holds exactly one of these; Edit() and Delete() toggle between them, so edit and
	 * delete mode are never on together.
	 */
	private final int STATE_EDIT = 2, STATE_DELETE = 3, STATE_NONE = 4;
	private int State = STATE_NONE;

	/**
	 * Result codes that worker threads post to MyHandler; they differ from REFRESH (0), which the
	 * same handler also accepts.
	 */
	private final int DELETE_OK = 5, DELETE_FAIL = 6, EDIT_OK = 7,
			EDIT_FAIL = 8, ADD_OK = 9, ADD_FAIL = 10, MODIFY_OK = 11,MODIFY_FAIL = 12,NO_ADD_RIGHT = 13, NO_RIGHT_DELETE = 14,NO_Edit_RIGHT = 15;

	public static final int REFRESH = 0;
	
	/**
	 * Depth of the directory shown; at 0, GoBack leaves the activity instead of climbing.
	 */
	private int currentLevel = 0; // 当前目录层
	/**
	 * Null at the root; it is passed to CommonData.AddDirectory as the parent of a new directory.
	 */
	public static TFileListNode currentParentNode; // 当前父节点
	public boolean addRight = false;
	private EditText oldPass;
	private EditText newPass;
	private EditText confirmPass;
	
	/**
	 * Set by an item tap before a rename dialog, the device dialog or AcPlayNodeEdit is opened;
	 * RenameThread and ModifyThread read it when they run.
	 */
	public static PlayNode editNode; // 当前编辑节点
	private BroadcastReceiverHelper brh;
	private boolean isRefresh = true;

	public TextView tv;
	/**
	 * Built once in InitView with a title and icon; each directory dialog sets a new view and
	 * positive button on it before showing it.
	 */
	public AlertDialog.Builder ab; 
	public TextView titleName;
	String title;
	/**
	 * Fired through the receiver registered in onResume. It reloads the directory being shown,
	 * keeping its node and title.
	 */
	public Handler uiHandler = new Handler() { // 用于接收IPC节点变化的主动通知,刷新列表
		public void handleMessage(android.os.Message msg) {
			if (msg.what == REFRESH) {
				RefreshDefault();
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_dvr_list);
		// InitView must run before the first RefreshListView, because that method writes to
		// titleName and lvLive.
		currentParent = 0;
		currentLevel = 0;
		InitView();
		// 刷新显示根目录下设备和目录列表
		title = getString(R.string.dvr_list);
			RefreshListView(currentLevel, currentParent, null, title);
		
		handler = new MyHandler();

		// A null node asks for the account-wide right to add cameras; addRight is set only here,
		// so a right changed later is not seen until the activity is recreated.
		int isRight = CommonData.playerclient.CheckPoporNot(null,
				PlayerClient.NPC_D_MPI_MON_USER_POP_ADD_CAMERA);
		if(isRight > 0){
			addRight = true;
		}else{
			addRight = false;
		}

	}

	/**
	 * Replaces nodeList and the adapter on every call; worker threads read nodeList.get(position)
	 * when they run, so they index whichever list is current at that moment.
	 */
	public void RefreshListView(int level, int parentId, TFileListNode parentNode, String title) {
		currentParentNode = parentNode;
		nodeList = CommonData.GetList(level, parentId);
		titleName.setText(title);
		liveAdapter = new PlayNodeAdapter(this, nodeList, true);
		lvLive.setAdapter(liveAdapter);
		lvLive.startLayoutAnimation();
	}
	
	/**
	 * 点击设备时弹出的dialog
	 * @param con
	 * @param position
	 */
	void showModifyDeviceDialog(Context con, final int position){
		// The three items map to which = 0 (connection parameters), 1 (password) and 2 (close).
		new AlertDialog.Builder(con)
			.setItems(new String[]{
					getString(R.string.modify_dev_connect_para), 
					getString(R.string.modify_dev_password),
					getString(R.string.negative)
					}, 
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This dialog is only reached in edit mode, so Edit() here returns State
						// to STATE_NONE and resets the button before the edit screen opens.
						if(which == 0){
							Edit();
							int isRight = CommonData.playerclient.CheckPoporNot(editNode.node,
									PlayerClient.NPC_D_MPI_MON_USER_POP_CH_CAMERA_NAME);
							int isRight1 = CommonData.playerclient.CheckPoporNot(editNode.node,
									PlayerClient.NPC_D_MPI_MON_USER_POP_CH_CAMERA_CONN_PARAM);
							// Either the rename right or the connection-parameter right is enough
							// to open the edit screen.
							if(isRight > 0 || isRight1 > 0){
								Intent intent = new Intent(AcPlayNodeList.this, AcPlayNodeEdit.class);
								startActivityForResult(intent, EDIT);
							}else{ // 当用户没有编辑设备权限时，弹出信息提示对话框
								CommonData.showRightDialog(AcPlayNodeList.this, R.string.no_right_edit);
							}
							
						}else if(which == 1){		
							// Changing the password requires the connection-parameter right alone.
							int isRight = CommonData.playerclient.CheckPoporNot(editNode.node,
									PlayerClient.NPC_D_MPI_MON_USER_POP_CH_CAMERA_CONN_PARAM);
							if(isRight > 0){
								modifyPassDialog(con);
							}else{
								CommonData.showRightDialog(AcPlayNodeList.this, R.string.no_right_edit);
							}
							
						}else{						
							dialog.dismiss();
						}
					}
			})
			.show();	
	}
	
	/**
	 * 修改设备密码
	 * @param con
	 */
	void modifyPassDialog(Context con){
		// The three fields are stored on the activity because CheckInput and ModifyThread read
		// them after this method returns.
		View view = ((LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
			.inflate(R.layout.modify_device_pass, null);
		oldPass = (EditText)view.findViewById(R.id.old_password);
		newPass = (EditText)view.findViewById(R.id.new_password);
		confirmPass = (EditText)view.findViewById(R.id.again_password);
		
		new AlertDialog.Builder(con)
			.setTitle(getString(R.string.modify_dev_password))
			.setView(view)
			.setPositiveButton(R.string.positive,  
	                new DialogInterface.OnClickListener() {  
		                @Override  
		                public void onClick(DialogInterface dialog, int which) {  
	                		// The builder's button closes the dialog after this handler either
	                		// way, so after a failed check the user has to open it again.
	                		if (CheckInput()) {
	                			ShowLoading(ADD);
	                			new ModifyThread().start();
	                		}
		                }
	                }) 
	        .setNegativeButton(R.string.negative, null)  
			.show();
	}
	
	/**
	 * Checks run in order: empty new password, empty confirmation, then a mismatch, each with its
	 * own Toast. Both sides are trimmed, so "abc" and " abc " match. The old password is not
	 * checked here.
	 */
	private boolean CheckInput() {
		boolean result = false;
		
		if (newPass.getText().toString().trim().equals("")) {
			Toast.makeText(this, getResources().getString(R.string.enter_new), Toast.LENGTH_SHORT).show();
		} else if(confirmPass.getText().toString().trim().equals("")){
			Toast.makeText(this, getResources().getString(R.string.enter_confirm), Toast.LENGTH_SHORT).show();
		} else if(!confirmPass.getText().toString().trim().equals(newPass.getText().toString().trim())){
			Toast.makeText(this, getResources().getString(R.string.different_password), Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}

		return result;
	}
	
	/**
	 * Binds the list, the title and the buttons, and gives all buttons one shared OnClick that
	 * dispatches on the view id.
	 */
	private void InitView() {
		OnClick onclick = new OnClick();
		lvLive = (ListView) findViewById(R.id.lvLive);
		lvLive.setOnItemClickListener(new OnItemClick());
		btnBack = (Button) findViewById(R.id.btnDVRBack);
		btnAdd = (ImageButton) findViewById(R.id.btnAdd);
		btnEdit = (ImageButton) findViewById(R.id.btnEdit);
		btnDelete = (ImageButton) findViewById(R.id.btnDelete);
		btnAddDir = (ImageButton) findViewById(R.id.btnAdd_dir);
		titleName = (TextView) findViewById(R.id.tvListTitle);
		btnAddDev = (ImageButton) findViewById(R.id.btnAdd_dev);
		btnAddDev.setOnClickListener(onclick);
		
		btnBack.setOnClickListener(onclick);
		btnAdd.setOnClickListener(onclick);
		btnEdit.setOnClickListener(onclick);
		btnDelete.setOnClickListener(onclick);
		btnAddDir.setOnClickListener(onclick);
		ab = new AlertDialog.Builder(this);
		ab.setTitle(R.string.directory_name);
		ab.setIcon(android.R.drawable.ic_dialog_info);
	}

	public class OnClick implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnAdd_dev:
				startActivity(new Intent(AcPlayNodeList.this, AcDeviceGroup.class));
				break;
			case R.id.btnDVRBack:
				GoBack();
				break;

			case R.id.btnAdd: {
				if(addRight){
					Intent intent = new Intent(AcPlayNodeList.this,
							AcPlayNodeAddLineInfo.class);
					startActivityForResult(intent, ADD);
				}else{ // 当用户没有添加设备权限时，弹出信息提示对话框
					CommonData.showRightDialog(AcPlayNodeList.this, R.string.no_right_add);
				}
				
				
			}
				break;
			case R.id.btnAdd_dir: {
				if(addRight){
					// A new EditText is made for each dialog and kept in tv, which the positive
					// listener and the thread read later.
					tv = new EditText(AcPlayNodeList.this);
					ab.setView(tv);
					ab.setPositiveButton(getString(R.string.positive),
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The emptiness test and the name sent both use the trimmed
									// text.
									if (TextUtils.isEmpty(tv.getText().toString().trim())) {
										Toast.makeText(AcPlayNodeList.this,R.string.input_not_empty_directory, Toast.LENGTH_SHORT).show();
									}
									else {
										ShowLoading(ADD);
										// AddDirectory runs off the main thread; ADD_OK makes
										// MyHandler refresh, and ADD_FAIL shows the client's last
										// error.
										new Thread(){
											public void run() {
												super.run();
												if (Add()) {
													handler.sendEmptyMessage(ADD_OK);
												}
												else {
													handler.sendEmptyMessage(ADD_FAIL);
												}
											}

											public boolean Add() {
												return CommonData.AddDirectory(
														currentParentNode, tv
																.getText().toString()
																.trim());
											}
										}.start();
										
										dialog.dismiss();
									}
									
									
								}
							});
					ab.setNegativeButton(getString(R.string.negative), null)
							.show();
				}else{ // 当用户没有添加目录权限时，弹出信息提示对话框
					CommonData.showRightDialog(AcPlayNodeList.this, R.string.no_right_add);
				}				
			}
				break;
			case R.id.btnEdit: {
				Edit();
			}
				break;
			case R.id.btnDelete: {
				Delete();
			}
				break;
			}
		}
	}

	/**
	 * Toggles edit mode. Entering it also resets the delete button's look; leaving it resets only
	 * the edit button, because delete mode cannot be on at the same time.
	 */
	public void Edit() {
		if (State == STATE_EDIT) {
			btnEdit.setBackgroundResource(R.drawable.dvr_list_bottom);
			State = STATE_NONE;
			System.out.println("默认状态");
		} else {
			btnEdit.setBackgroundResource(R.drawable.dvr_list_bottom_seleted);
			btnDelete.setBackgroundResource(R.drawable.dvr_list_bottom);
			State = STATE_EDIT;
			System.out.println("编辑状态");
		}
	}

	/**
	 * Mirror of Edit(): entering delete mode clears the edit button's selected look.
	 */
	public void Delete() {
		if (State == STATE_DELETE) {
			btnDelete.setBackgroundResource(R.drawable.dvr_list_bottom);
			State = STATE_NONE;
			System.out.println("默认状态");
		} else {
			btnEdit.setBackgroundResource(R.drawable.dvr_list_bottom);
			btnDelete.setBackgroundResource(R.drawable.dvr_list_bottom_seleted);
			State = STATE_DELETE;
			System.out.println("删除状态");
		}
	}

	/**
	 * Reloads the current level without changing navigation; called after adds, renames, deletes,
	 * returns from child screens and broadcasts.
	 */
	public void RefreshDefault() {
		RefreshListView(currentLevel, currentParent, currentParentNode, title);
		System.out.println("刷新数据");
	}
	
	/**
	 * 显示重命名对话框
	 */
	public void ShowRenameDialog(final int position) {
		View v = LayoutInflater.from(this).inflate(R.layout.view_edit, null);
		// Kept in a field because OnDialgClick reads it when the positive button is pressed.
		txtNewName = (EditText) v.findViewById(R.id.txtNewName);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.rename));
		builder.setView(v);
		builder.setPositiveButton(getString(R.string.sure),
				new OnDialgClick(position));
		builder.setNegativeButton(getString(R.string.cancel_dvr), null);
		builder.create().show();
	}

	/**
	 * 显示loading弹出框
	 * 
	 * @param mode
	 *            1:添加/修改 2:重命名 3:删除
	 */
	public void ShowLoading(int mode) {
		// Each call makes a new dialog and overwrites pdLoading, and MyHandler dismisses only the
		// latest one. setCancelable(false) leaves the handler's message as the only way to close
		// it.
		pdLoading = new ProgressDialog(this);

		pdLoading.setCancelable(false);
		// Mode 1 shows the dialog without a title or message; modes 2 and 3 label it for renaming
		// and deleting, and any other value also shows it blank.
		if (mode == ADD) {
		} else if (mode == 2) {
			pdLoading.setTitle(getString(R.string.rename));
			pdLoading.setMessage(getString(R.string.rename_load));
		} else if (mode == 3) {
			pdLoading.setTitle(getString(R.string.delete));
			pdLoading.setMessage(getString(R.string.delete_load));
		}
		pdLoading.show();
	}

	/**
	 * Remembers the tapped position for the rename started from ShowRenameDialog; a blank name
	 * only shows a Toast.
	 */
	public class OnDialgClick implements DialogInterface.OnClickListener {
		private int position;

		public OnDialgClick(int position) {
			this.position = position;
		}

		public void onClick(DialogInterface dialog, int which) {
			String newName = txtNewName.getText().toString().trim();
			if (newName.equals("")) {
				Toast.makeText(AcPlayNodeList.this,
						getString(R.string.new_name), Toast.LENGTH_SHORT)
						.show();
			} else {
				ShowLoading(2);
				new RenameThread(position, newName).start();
			}
		}
	}

	class OnItemClick implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> arg0, View view, final int position,
				long arg3) {
			// In normal mode only directories react: tapping directory 7 at the root sets
			// currentLevel to 1, currentParent to 7 and title to its name, then loads its
			// children.
			if (State == STATE_NONE) {
				if (nodeList.get(position).IsDirectory()) {
					currentLevel++;
					currentParent = nodeList.get(position).node.dwNodeId;
					title = nodeList.get(position).getName();
					RefreshListView(currentLevel, currentParent,
							nodeList.get(position).node, title);
				} 
				
			} else if (State == STATE_DELETE) {
								
				// Deletion needs both the delete right on this node and ucNodeOwnerType equal to
				// 0; otherwise the no-right dialog is shown.
				int isRight = CommonData.playerclient.CheckPoporNot(nodeList.get(position).node,
						PlayerClient.NPC_D_MPI_MON_USER_POP_DEL_CAMERA);
				
				
				if(isRight > 0){
				
					if(nodeList.get(position).node.ucNodeOwnerType != 0){
						CommonData.showRightDialog(AcPlayNodeList.this, R.string.no_right_delete);
						return;
					}
					
					new AlertDialog.Builder(AcPlayNodeList.this)
							.setIcon(android.R.drawable.ic_dialog_info)
							.setMessage(getString(R.string.delete_message))
							.setPositiveButton(
									getString(R.string.positive),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											ShowLoading(3);
											new DeleteThread(position).start();
											dialog.dismiss();
										}
									})
							.setNegativeButton(getString(R.string.negative),
									null).show();
				
				}else{ // 当用户没有删除设备权限时，弹出信息提示对话框
					CommonData.showRightDialog(AcPlayNodeList.this, R.string.no_right_delete);
				}
				
			} else if (State == STATE_EDIT) {
				// Renaming a directory needs the camera-name right on that node; the text box
				// starts with the current name.
				if (nodeList.get(position).IsDirectory()) { // 如果是目录的情况
					editNode = nodeList.get(position);
					int isRight = CommonData.playerclient.CheckPoporNot(editNode.node,
							PlayerClient.NPC_D_MPI_MON_USER_POP_CH_CAMERA_NAME);
					if(isRight > 0){
						tv = new EditText(AcPlayNodeList.this);
						ab.setView(tv);
						tv.setText(editNode.getName());
						ab.setPositiveButton(getString(R.string.positive),
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The thread starts before the loading dialog is shown.
										// This still works because its result is handled on the
										// main thread only after this click handler returns. A
										// blank name is refused, as when adding a directory.
										if (TextUtils.isEmpty(tv.getText().toString().trim())) {
											Toast.makeText(AcPlayNodeList.this,R.string.input_not_empty_directory, Toast.LENGTH_SHORT).show();
											return;
										}
										new RenameThread(position, 
													tv.getText().toString().trim()).start();
										dialog.dismiss();
										ShowLoading(2);
									}
								});
						ab.setNegativeButton(getString(R.string.negative), null);
						ab.show();
					}else{ //当前账号没有编辑目录的权限
						CommonData.showRightDialog(AcPlayNodeList.this, R.string.no_right_edit);
					}
				} else { // 如果是设备的情况,先判断设备归属
					// Devices with a nonzero ucNodeOwnerType cannot be edited. For the OWSP vendor
					// ID the edit screen opens directly after leaving edit mode, and other vendors
					// get the three-item dialog.
					if(nodeList.get(position).node.ucNodeOwnerType != 0){
						CommonData.showRightDialog(AcPlayNodeList.this, R.string.no_right_edit);
						return;
					}				
					editNode = nodeList.get(position);
					if (editNode.node.usVendorId == StreamData.HKS_NPC_D_MON_VENDOR_ID_OWSP){
						Edit();

						Intent intent = new Intent(AcPlayNodeList.this, AcPlayNodeEdit.class);
						startActivityForResult(intent, EDIT);
					}else{
						showModifyDeviceDialog(AcPlayNodeList.this, position);
					}
				}
			} // end if(State==STATE_EDIT)
		}
	}

	/**
	 * Climbs one level using CommonData.GetParent. For example, at level 2 inside directory 9
	 * whose parent is directory 4, the level becomes 1, currentParent becomes 4 and the title
	 * becomes that node's sNodeName. temp is dereferenced only when currentParent is nonzero,
	 * which requires temp to be non-null. At level 0 the main category screen is started and this
	 * activity finishes.
	 */
	public void GoBack() {
		if (currentLevel > 0) {
			currentLevel--;
			
			PlayNode temp = CommonData.GetParent(currentParent);
			if(temp == null)
				currentParent = 0;
			else
				currentParent = temp.node.dwNodeId;
				
			if(currentParent == 0) {
				currentParentNode = null;
				title = getString(R.string.dvr_list);
			}
			else {
				currentParentNode = temp.node;
				title = currentParentNode.sNodeName;
			}
			
			RefreshListView(currentLevel, currentParent, currentParentNode, title);
			System.out.println("返回层:" + currentLevel);
		} else {
			Intent intent = new Intent(this, AcMainCategory.class);
			startActivity(intent);
			finish();
			
		}
	}

	
	/**
	 * Deletes the node at the given position. On success it reloads data with GetDataFromServer
	 * before posting DELETE_OK, so the refresh in MyHandler lists the data already reloaded from
	 * the server.
	 */
	class DeleteThread extends Thread {
		private int position;

		public DeleteThread(int position) {
			this.position = position;
		}

		public void run() {
			TFileListNode node = nodeList.get(position).node;
			if (CommonData.DeleteNode(node)) {
				CommonData.GetDataFromServer();
				handler.sendEmptyMessage(DELETE_OK);
			}else{
				handler.sendEmptyMessage(DELETE_FAIL);
			}
		}
	}

	/**
	 * 
	 * 名称重新命名
	 * 
	 */
	class RenameThread extends Thread {
		private int position;
		private String newName;

		public RenameThread(int position, String newName) {
			this.position = position;
			this.newName = newName;
		}

		/**
		 * After the server rename succeeds, the cached entry in CommonData.NodeList whose node
		 * equals editNode.node gets the new name. This lets the refresh from EDIT_OK show it
		 * without a reload. Only the first match is changed.
		 */
		public void run() {
			TFileListNode node = nodeList.get(position).node;
			if (CommonData.ModifyNodeName(node, newName)) {
				for (int i = 0; i < CommonData.NodeList.size(); i++) {
					if (CommonData.NodeList.get(i).node.equals(editNode.node)) {
						CommonData.NodeList.get(i).node.sNodeName = newName;
						System.out.println("刷新重命名数据");
						break;
					}
				}
				handler.sendEmptyMessage(EDIT_OK);
			} else {
				handler.sendEmptyMessage(EDIT_FAIL);
			}
		}
	}
	
		
	/**
	 * Sends the trimmed old and new passwords from modifyPassDialog's fields for editNode's device
	 * ID.
	 */
	public class ModifyThread extends Thread{

		public void run(){
			String newPwd = newPass.getText().toString().trim();
			String old = oldPass.getText().toString().trim();
			if(CommonData.ModifyDevicePwd(editNode.getDeviceId(), old, newPwd)){
				handler.sendEmptyMessage(MODIFY_OK);
			}else{
				handler.sendEmptyMessage(MODIFY_FAIL);
			}
				
		}
	}
	

	/**
	 * Every message first dismisses pdLoading, so a message may only be sent after ShowLoading has
	 * created it. Failures show GetLastError from the client, except MODIFY_FAIL, which uses a
	 * fixed string.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pdLoading.dismiss();
			if (msg.what == DELETE_OK) {
				RefreshDefault();
				Toast.makeText(AcPlayNodeList.this,
						getString(R.string.delete_device_success),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == DELETE_FAIL) {
				Toast.makeText(AcPlayNodeList.this,
						CommonData.playerclient.GetLastError(),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == EDIT_OK) {
				RefreshDefault();
				Toast.makeText(AcPlayNodeList.this,
						getString(R.string.rename_success), Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == EDIT_FAIL) {
				Toast.makeText(AcPlayNodeList.this,
						CommonData.playerclient.GetLastError(),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == ADD_OK) {
				RefreshDefault();
			} else if (msg.what == ADD_FAIL) {
				Toast.makeText(AcPlayNodeList.this,
						CommonData.playerclient.GetLastError(),
						Toast.LENGTH_SHORT).show();
			}else if(msg.what == MODIFY_OK){
				Toast.makeText(AcPlayNodeList.this,
						getString(R.string.modify_pwd_ok),
						Toast.LENGTH_SHORT).show();
				
			}else if(msg.what == MODIFY_FAIL){
				Toast.makeText(AcPlayNodeList.this,
						R.string.modify_pwd_fail,
						Toast.LENGTH_SHORT).show();
				
			}
			else if(msg.what == NO_ADD_RIGHT){
				Toast.makeText(AcPlayNodeList.this,
						R.string.no_right_add,
						Toast.LENGTH_SHORT).show();
			}
			else if(msg.what == NO_RIGHT_DELETE){
				Toast.makeText(AcPlayNodeList.this,
						R.string.no_right_delete,
						Toast.LENGTH_SHORT).show();
			}else if(msg.what == NO_Edit_RIGHT){
				CommonData.showRightDialog(AcPlayNodeList.this, R.string.no_right_edit);
			}else if(msg.what== REFRESH){
				RefreshDefault();
			}
		}
	}

	@Override
	protected void onResume() {
		// A new receiver is registered on each resume and unregistered in onPause, so each
		// registration is undone before the next; broadcasts reach uiHandler only while the
		// activity is in the foreground.
		brh = new BroadcastReceiverHelper(AcPlayNodeList.this, uiHandler);
		brh.registerAction("com.zenviRen.sendMsg");
		
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		isRefresh = false;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		isRefresh = false;
		unregisterReceiver(brh);
		
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed to GoBack, so it climbs one directory before it
		// leaves the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			GoBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);			
		}
	    
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is refreshed after the add or edit screen returns, whatever resultCode it
		// sends.
		if(requestCode == ADD
				|| requestCode == EDIT){
			RefreshDefault();
		}		
	}
}
