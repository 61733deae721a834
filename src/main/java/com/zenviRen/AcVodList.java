/*
 * Shows a video-on-demand tree one level at a time. The tree is built from static groups (Gvector)
 * and leaf items (Lvector), which disptchDirection flattens into Uitem. refreshListView picks a
 * level and parent id, and GetItems filters Uitem to those rows while recording each row's Uitem
 * index in indexs. onListItemClick uses indexs to either descend into a group or resolve a leaf
 * through assginAddress and start AcVod. A search intent is not listed here; it is rebroadcast
 * with the current pid and level, and the activity finishes. All of this state is static and
 * shared across instances, so disptchDirection must fill Uitem before any list is built.
 */
package com.zenviRen;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/*
 * 描述：搜索模块
 * 初始化列表时，将Gvector和Lvector转成Vector<UnitItem> Uitem
 * .搜索时扫描Uitem,当表项isDir为false时，扫描Titem->caption; 当表项isDir为true时，扫描Gitem-> name 
 */
public class AcVodList extends ListActivity implements View.OnClickListener
{
	private LiveAdapter adapter;
	/**
	 * Flattened tree in depth-first display order; both GetItems and onListItemClick index into
	 * it, so it must not change between building a list and clicking it.
	 */
	public static Vector<UnitItem> Uitem = new Vector<UnitItem>();
	// 这是几个关键Vector定义
	public static Vector<GroupItem> Gvector = new Vector<GroupItem>();
	public static Vector<MyTreeItem> Lvector = new Vector<MyTreeItem>();

	/**
	 * Holds the names IsInList searches, filled by whichever of listShow or SearchlistShow ran
	 * last.
	 */
	public static List<String> showNames = new ArrayList<String>(); // Strings 组，

	/**
	 * currentLevel and currentPid are set by refreshListView and carried in the search broadcast.
	 */
	public static int currentLevel = 1;// 全局变量，当前级别
	public static String currentPid = "0"; // 全局变量，当前pid

	/**
	 * Working list in which disptchDirection builds the ordered tree before copying it into Uitem;
	 * it holds the same UnitItem objects as Uitem.
	 */
	static Vector<UnitItem> temp = new Vector<UnitItem>(); // Top
	static Vector<UnitItem> showitem = new Vector<UnitItem>(); // all
	private Button btnVodBack;
	private TextView tvListTitle;
	private ImageButton btnSearch;
	/**
	 * Maps each row of the list on screen to its Uitem index; it is rebuilt by every GetItems
	 * call.
	 */
	public static List<Integer> indexs;
	static Vector<UnitItem> searchItems = new Vector<UnitItem>();  //保存搜索到目录列表
	/**
	 * Static, so a search result set by one instance decides the title and buttons of the next
	 * instance that receives the intent.
	 */
	private static boolean isSearchView = false;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_live_list);
		
		// Typing with no focused field starts a local search, whose query comes back as an
		// ACTION_SEARCH intent handled by AcceptIntent.
		this.setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
		btnSearch = (ImageButton) findViewById(R.id.btnLiveSearch);
		btnSearch.setOnClickListener(new OnSearch());
		
		btnVodBack = (Button) findViewById(R.id.btnLiveBack);
		btnVodBack.setOnClickListener(new OnBack());
		
		tvListTitle = (TextView) findViewById(R.id.tvListTitle);
		tvListTitle.setText(getResources().getString(R.string.vod));
		// AcceptIntent uses tvListTitle, btnVodBack and btnSearch, so the views must be looked up
		// before this call.
		AcceptIntent(getIntent());
		System.out.println("VodList:OnCreate");
		btnVodBack.setText(R.string.Back);
	}
	/**
	 * 处理Intent
	 * @param i
	 */
	private void AcceptIntent(Intent i)
	{
		//处理搜索信息，pid、level和key用于直播列表显示
		String keyWord = i.getStringExtra("query"); //查询关键字
		String action = i.getAction();   //判断当行为
		String pid = i.getStringExtra("pid");
		// The default of -1 makes refreshListView fall back to the root level.
		int level = i.getIntExtra("level",-1);
		String key = i.getStringExtra("key");//查询的关键字
		System.out.println("keyWord:"+keyWord+"----action:"+action);
		if (action != null)
		{		
			System.out.println("不为空");
			if (action.equals("android.intent.action.SEARCH"))
			{
				// The query is not listed here; it is broadcast with action "search", what=5, the
				// current pid and level, and the key, which is empty when nothing in showNames
				// matches.
				Intent searchItent = new Intent("search");
				searchItent.putExtra("what", 5);
				searchItent.putExtra("pid", currentPid);
				searchItent.putExtra("level", currentLevel);
				// IsInList scans showNames, so a match depends on whatever listShow or SearchlistShow
				// last filled it with.
				if (IsInList(keyWord))
				{
					
					searchItent.putExtra("key", keyWord);
					isSearchView = true;
				}else {
					searchItent.putExtra("key", "");
					isSearchView = false;
					Toast.makeText(this, this.getResources().getString(R.string.not_found),Toast.LENGTH_LONG).show();
				}

				this.sendBroadcast(searchItent);
				finish();
				System.out.println("执行了查找");		
				return;
			}
		}		
		//显示响应的列表
		
		if (isSearchView)
		{
			tvListTitle.setText(R.string.search_result);
			btnVodBack.setText(R.string.Back);
			btnSearch.setVisibility(Button.INVISIBLE);
		}else {
			tvListTitle.setText(R.string.vod);
			btnVodBack.setText(R.string.left);
			btnSearch.setVisibility(Button.VISIBLE);
		}
		
		// With no extras, level is -1 and key is null, which gives the unfiltered root list.
		refreshListView(level,pid,key);
	}
	private void refreshListView(int level, String pid, String keyWord)
	{
		// Any level below 1 resets to the root; for example, GoBack passes (0, "") and gets level
		// 1 with pid "0".
		if (level < 1)
		{// 顶层
			level = 1;
			pid = "0";
		}
		// An empty keyword is contained in every name, so GetItems then applies no filter.
		if (keyWord == null)
		{
			keyWord = "";
		}
		// Stored before the list is built so a later search broadcast carries the level being
		// viewed.
		currentLevel = level;
		currentPid = pid;
		setListAdapter(new ArrayAdapter<String>(this, R.layout.one_list_item, GetItems(level, pid, keyWord)));
	}
	@Override
	public void onClick(View v)
	{		
		int id = v.getId();
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// position counts only shown rows, so indexs translates it to the Uitem index recorded by
		// the GetItems call that built this list.
		int index = indexs.get(position);
		UnitItem item = Uitem.get(index);
			if (item.isDir)
			{// 如是目录
				// A group click lists its children one level deeper with no filter.
				refreshListView((item.level +1), item.Gitem.id,"");
			}else {
				// assginAddress writes the caption, address and player type into StreamData; a
				// negative result means the address scheme is not supported.
				int ret = assginAddress(item.Titem);
				if(ret < 0)
				{
					openOptionsDialog("不支持的格式!");
				}else
				{
					Intent i2b = new Intent(this, AcVod.class);
					startActivityForResult(i2b, 1);
				}
			}
	}
	private void openOptionsDialog(String MessageTip) 
	{  
        new AlertDialog.Builder(this)   
        .setTitle("提醒")    
        .setMessage(MessageTip)   
        .setPositiveButton("确定",    
            new DialogInterface.OnClickListener()   
            {  
                public void onClick(DialogInterface dialog, int which)  
                {  
                }  
            })   
        .show(); 
	}
	public static int assginAddress(MyTreeItem Litem)
	{
		if(Litem == null)
		{
			StreamData.PlayerType = -1;
			return -1;
		}
		StreamData.Caption = Litem.caption;
		AcLogin.currentCaption = Litem.caption;
		StreamData.TargetUrl = Litem.address;
		StreamData.PlayerType = 0;// 平台设备编号

		if (StreamData.TargetUrl.indexOf("rtsp://") >= 0)// RTSP协议
		{
			StreamData.PlayerType = 2;
		} else if (StreamData.TargetUrl.indexOf("rmsp://") >= 0)// SDVR
		{
			StreamData.PlayerType = 4;// SDVR播放器
		} else if (StreamData.TargetUrl.indexOf("http://") >= 0)// DSv且 http
		{
			if (StreamData.TargetUrl.indexOf("dsv") >= 0 || StreamData.TargetUrl.indexOf("DSV") >= 0)
			{
				StreamData.PlayerType = 1;// DSV播放器
			}else
			{
				StreamData.PlayerType = -1;// 不支持的格式
			}
		} else if (StreamData.TargetUrl.indexOf("://") >= 0)// 其他协议
		{
			StreamData.PlayerType = -1;// 不支持的格式
		}
		return StreamData.PlayerType;
	}

	/**
	 * 将级别文件转换为目录文件
	 */
	public static void disptchDirection()
	{
		// With no groups, every leaf becomes a visible level-1 item, in Lvector order.
		if (Gvector.size() == 0)
		{// 如果没有级别文件，那么初始化根目录
			for (int l = 0; l < Lvector.size(); l++)
			{
				UnitItem Item = new UnitItem();
				Item.isDir = false;
				Item.isHide = false;
				Item.Titem = Lvector.get(l);
				Item.route = Lvector.get(l).caption;
				Item.level = 1;
				Uitem.add(Item);
			}
			return;
		}
		// Root groups (parentid "0") become visible level-1 directories. Removing a group shifts
		// later indexes, so setting i to -1 restarts the scan at 0.
		for (int i = 0; i < Gvector.size(); i++)
		{// 扫描级别表，建立根目录
			if (Gvector.get(i).parentid.equals("0"))
			{// 第一层
				UnitItem item = new UnitItem();
				item.isDir = true;
				item.isHide = false;
				item.route = Gvector.get(i).name;
				item.Gitem = Gvector.get(i);
				item.Gitem.isExpand = true;
				item.level = 1;
				Uitem.add(item);
				temp.add(item);
				Gvector.remove(Gvector.get(i));

				i = -1;
			}
		} // 以上结束时已将第一层RouteItem成形
		int level = 2;

		// Each pass attaches the groups whose parent is already in Uitem, one level deeper per
		// pass. A pass that attaches none ends the loop, leaving out the groups whose parentid
		// leads back to no root.
		while (Gvector.size() != 0)
		{ // 当还有级别时
			int Gsize = Gvector.size();
			for (int k = 0; k < Gsize; k++)
			{
				Gvector.get(k).name = "" + Gvector.get(k).name;
			}
			// Taken before the pass because new children go into temp, not Uitem; they become
			// parents only in the next pass.
			int size = Uitem.size();
			for (int j = 0; j < size; j++)
			{
				for (int i = 0; i < Gvector.size(); i++)
				{
					if (Gvector.get(i).parentid.equals(Uitem.get(j).Gitem.id))
					{
						UnitItem Item = new UnitItem();
						Item.Gitem = Gvector.get(i);
						Item.isDir = true;
						Item.isHide = true;
						Item.route = Uitem.get(j).route + "-" + Gvector.get(i).name.trim();
						Item.Gitem.isExpand = true;
						Item.level = level;
						// A child is inserted after its parent and the totalChild descendants
						// already placed under it, keeping each subtree contiguous. For example, a
						// parent at index 2 with totalChild 1 gets its new child at index 4.
						temp.insertElementAt(Item, temp.indexOf(Uitem.get(j)) + 1 + Uitem.get(j).Gitem.totalChild);
						String pid = Item.Gitem.parentid;
						// NextChild counts direct children, and totalChild counts all descendants
						// up the ancestor chain. Both update the shared Gitem objects that temp
						// also points to.
						calculateNextChildNum(pid);
						calculateTotalChildNum(pid);
						Gvector.remove(Gvector.get(i));// 已插入的删除
						// 从头重新扫描
						i = -1;
					}
				}
			}
			// A pass that attaches nothing ends the loop, and the unattached groups stay in
			// Gvector.
			if (Gvector.size() == Gsize)
				break;
			// Uitem is refreshed from temp so the next pass can match against the groups just
			// added.
			Uitem.clear();
			for (int i = 0; i < temp.size(); i++)
			{
				Uitem.add(temp.get(i));
			}
			level++;
		}
		int size = Uitem.size();
		int li = Lvector.size();
		// Uitem holds only directories at this point, so Gitem is non-null. A leaf at the root
		// ("0") is a top-level item; each other leaf goes under the first matching group.
		for (int i = 0; i < li; i++)
		{
			// Root leaves are appended after every directory, at level 1.
			if (Lvector.get(i).parentid.equals("0"))
			{// 根目录下的终点
				UnitItem Item = new UnitItem();
				Item.isDir = false;
				Item.isHide = false;
				Item.Titem = Lvector.get(i);
				Item.route = Lvector.get(i).caption;
				Item.level = 1;
				temp.add(Item);
			}
			for (int j = 0; j < size; j++)
			{
				if (Lvector.get(i).parentid.equals(Uitem.get(j).Gitem.id))
				{
					// A group that holds a leaf is marked not expanded, which ExpandItem reads to
					// decide whether to recurse.
					Uitem.get(j).Gitem.isExpand = false; // 使上一级目录不展开
					UnitItem Item = new UnitItem();
					Item.isDir = false;
					Item.isHide = true;
					Item.route = Uitem.get(j).route + "-" + Lvector.get(i).caption.trim();
					Item.Titem = Lvector.get(i);
					// 故本目录的Level等于father的level+1
					Item.level = Uitem.get(j).level + 1;
					// Uses the same subtree-end insertion rule as groups, so leaves land after any
					// subgroups and earlier leaves of the same parent.
					temp.insertElementAt(Item, temp.indexOf(Uitem.get(j)) + 1 + Uitem.get(j).Gitem.totalChild);
					String pid = Item.Titem.parentid;
					calculateNextChildNum(pid);
					calculateTotalChildNum(pid);
					break;
				}
			}
		}
		// 经上节调处理,已生成一个内容完整的Temp文件
		Uitem.clear();
		for (int i = 0; i < temp.size(); i++)
		{
			Uitem.add(temp.get(i));
		}
		Log.d("h", "h");

		return;
	}

	/**
	 * 计算所有项的NextChild
	 * 
	 * @param pid
	 */
	static void calculateNextChildNum(String pid)
	{
		// Reads Gitem on every Uitem entry, so it is only called while Uitem holds directories
		// alone.
		for (int u = 0; u < Uitem.size(); u++)
		{
			if (Uitem.get(u).Gitem.id.equals(pid))
			{
				Uitem.get(u).Gitem.NextChild++;
			}
		}
	}

	/**
	 * 计算所有项的TotalChild
	 * 
	 * @param pid
	 */
	static void calculateTotalChildNum(String pid)
	{
		// Walks up the parent chain. For a leaf under C, where C is under B and B is under root A,
		// the totalChild of C, B and A each rise by 1. The walk stops when the parentid "0"
		// matches no group id.
		for (int u = 0; u < Uitem.size(); u++)
		{
			if (Uitem.get(u).Gitem.id.equals(pid))
			{
				Uitem.get(u).Gitem.totalChild++;
				String spid = Uitem.get(u).Gitem.parentid;
				calculateTotalChildNum(spid);
			}
		}
	}

	/**
	 * 将目录转换为List<String>
	 */
	static void listShow()
	{
		// showNames and showitem are filled from the same non-hidden items in the same order, so index
		// i refers to the same entry in both.
		int size = Uitem.size();
		// Directories show as name plus direct-child count, for example "News(3)"; showitem gets
		// the same rows in the same order.
		showNames.clear();
		for (int m = 0; m < size; m++)
		{
			if (Uitem.get(m).isDir == true)
			{
				if (Uitem.get(m).isHide == false)
					showNames.add(Uitem.get(m).Gitem.name + "(" + Uitem.get(m).Gitem.NextChild + ")");
			} else
			{
				if (Uitem.get(m).isHide == false)
					showNames.add("" + Uitem.get(m).Titem.caption);
			}
		}
		showitem.clear();
		for (int i = 0; i < size; i++)
		{
			if (Uitem.get(i).isHide == false)
			{
				showitem.add(Uitem.get(i));
			}
		}
	}

	//搜索到目录进行显示
	static void SearchlistShow()
	{
		// Builds showNames and showitem from searchItems instead of Uitem, using the same format.
		int size = searchItems.size();
		showNames.clear();
		for (int m = 0; m < size; m++)
		{
			if (searchItems.get(m).isDir == true)
			{
				if (searchItems.get(m).isHide == false)
				{
					showNames.add(searchItems.get(m).Gitem.name + "(" + searchItems.get(m).Gitem.NextChild + ")");
				}
			} else
			{
				if (searchItems.get(m).isHide == false)
				{
					showNames.add("" + searchItems.get(m).Titem.caption);
				}
			}
		}
		showitem.clear();
		for (int i = 0; i < size; i++)
		{
			if (searchItems.get(i).isHide == false)
			{
				showitem.add(searchItems.get(i));
			}
		}
	}
	/**
	 * 展开列表
	 * @param pid
	 */
	static void ExpandItem(String pid)
	{
		// Flips isHide on every direct child of pid and recurses into child groups marked
		// isExpand. Because it toggles, a second call with the same pid restores the previous
		// visibility.
		for (int i = 0; i < Uitem.size(); i++)
		{
			if (Uitem.get(i).isDir == true)// 如果是目录
			{
				if (Uitem.get(i).Gitem.parentid.equals(pid))
				{
					Uitem.get(i).isHide = !Uitem.get(i).isHide;
					String spid = Uitem.get(i).Gitem.id;
					if (Uitem.get(i).Gitem.isExpand)
					{
						ExpandItem(spid);
					}
				}
			} else
			{
				if (Uitem.get(i).Titem.parentid.equals(pid))
				{
					Uitem.get(i).isHide = !Uitem.get(i).isHide;
				}
			}
		}

	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	/**
	 * 获得元素
	 * @param level	检索的层
	 * @param pid	父节点的pid
	 * @param keyWord	关键字
	 * @return	当前的剩余节点
	 */
	public List<String> GetItems(int level, String pid, String keyWord)
	{
		// A row is kept when its level equals level, its parentid equals pid ignoring case, and
		// its name contains keyWord ignoring case. Matching the parent as well as the level keeps
		// children of sibling groups apart. Group names here carry no child count.
		List<String> listBuffer = new ArrayList<String>();
		indexs = new ArrayList<Integer>();
		for(int i = 0; i < Uitem.size(); i++)
		{
			UnitItem item = Uitem.get(i);
			if(item.level == level)
			{
				if(item.isDir)//如果是目录
				{
					if(item.Gitem.parentid.equalsIgnoreCase(pid))
					{
						if(item.Gitem.name.toLowerCase().contains(keyWord.toLowerCase()))
						{
							listBuffer.add(item.Gitem.name);
							indexs.add(i);
						}
					}
				}else//如果是终点
				{
					if(item.Titem.parentid.equalsIgnoreCase(pid))
					{
						if(item.Titem.caption.toLowerCase().contains(keyWord.toLowerCase()))
						{
							listBuffer.add(item.Titem.caption);
							indexs.add(i);
						}
					}
				}
			}
		}
		return listBuffer;
	}
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}
	/**
	 * 事件监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)// 事件监听
	{
		boolean b = false;
		// Back is consumed here so GoBack decides between leaving search view and leaving the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK)// 按键为后退键
		{
			GoBack();
			b = true;
		} else
		{
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * Returns the parentid of the group with this id, or "0" when no group matches.
	 */
	public static String GetParent(String id)
	{
		String pid = "0";
		for (int i = 0; i < Uitem.size(); i++)
		{
			UnitItem Item = Uitem.get(i);
			if (Item.isDir == true)
			{
				if (Item.Gitem.id.equals(id))
				{
					pid = Item.Gitem.parentid;
					break;
				}
			}
		}
		return pid;
	}

	/**
	 * @Description判断KeyWord是否在链表中
	 * @param keyWord
	 * @return
	 */
	public boolean IsInList(String keyWord)
	{
		// Case-insensitive substring match. It returns false when showNames is empty.
		for (int i = 0; i < showNames.size(); i++)
		{
			String tmpSTr = showNames.get(i);
			if (tmpSTr.toLowerCase().contains(keyWord.toLowerCase()))
			{
				return true;
			}
		}
		return false;
	}

	class OnSearch implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Opens the system search UI; the submitted query returns through AcceptIntent as
			// ACTION_SEARCH.
			onSearchRequested();		
		}
	}
	class OnBack implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			GoBack();
		}	
	}
	public void GoBack()
	{
		// Leaving search view returns to the unfiltered root list, not the level searched from;
		// otherwise AcMainCategory is opened and this activity finishes.
		if(isSearchView)
		{
			btnVodBack.setText(R.string.Back);
			isSearchView = false;
			refreshListView(0, "", "");
			btnSearch.setVisibility(Button.VISIBLE);
		}else{			
			btnVodBack.setText(R.string.Back);		
			Intent intent = new Intent(this, AcMainCategory.class);
			startActivity(intent);
			finish();
		}
	}
}
