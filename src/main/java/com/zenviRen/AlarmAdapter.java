/*
 * Lists PlayNode rows, each with a caption and an alarm checkbox. Tapping a checkbox flips the
 * node's alarm flag; turning it on opens a dialog asking for a number, which OK stores on the
 * node. Cancel, back, a touch outside, or a blank number switch the alarm off again and refresh
 * the list. The builder, dlg and txtNumber fields are replaced by each new dialog, so the dialog
 * handlers read the text field of the latest dialog.
 */
package com.zenviRen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class AlarmAdapter extends BaseAdapter
{
	private Context context;
	private List<PlayNode> NodeList;
	private AlertDialog.Builder builder;
	private AlertDialog dlg;
	private EditText txtNumber;
	public AlarmAdapter(Context context,List<PlayNode> NodeList)
	{
		this.context = context;
		this.NodeList = NodeList;
		
	}
	@Override
	public int getCount()
	{
		return NodeList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the PlayNode.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		// This Holder is used only for a new row; a recycled row brings its own through the tag.
		Holder holder = new Holder();
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.alarm_item, null);
			holder.tvCaption = (TextView) convertView.findViewById(R.id.tvCaption);
			holder.cbAlarm = (CheckBox) convertView.findViewById(R.id.cbAlarm);
			convertView.setTag(holder);
		}else
		{
			holder = (Holder) convertView.getTag();
		}
		PlayNode node = NodeList.get(position);
		holder.tvCaption.setText(node.getName());
		// Rebound on every call because a recycled checkbox would otherwise still carry its old
		// row's position.
		holder.cbAlarm.setOnClickListener(new OnViewClick(position));
		holder.cbAlarm.setChecked(node.IsAlarm());
		return convertView;
	}
	public class Holder
	{
		TextView tvCaption;
		CheckBox cbAlarm;
	}
	
	public class OnViewClick implements View.OnClickListener
	{
		public int position;
		public OnViewClick(int position)
		{
			this.position = position;
		}
		@Override
		public void onClick(View v)
		{
			// Turning the alarm off only clears the flag; turning it on asks for a number.
			NodeList.get(position).setAlarm(!NodeList.get(position).IsAlarm());
			if(NodeList.get(position).IsAlarm())
			{				
				builder = new AlertDialog.Builder(context);
				View  view = LayoutInflater.from(context).inflate(R.layout.view_number, null);
				txtNumber = (EditText) view.findViewById(R.id.txtNumber);
				builder.setTitle(R.string.set_number);
				builder.setNegativeButton(R.string.cancel_dvr,new OnDialogClick(position));
				builder.setView(view);
				builder.setPositiveButton(R.string.ok, new OnDialogClick(position));
				builder.setOnCancelListener(new OnDialogClick(position));
				dlg = builder.create();
				dlg.show();
			}
		}	
	}
	public class OnDialogClick implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener
	{
		public int position;
		public OnDialogClick(int position)
		{
			this.position = position;
		}
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Cancel reverts the alarm to off, and so do OK with a blank trimmed number and
			// leaving the dialog by back or a touch outside it (onCancel). Only a non-blank number
			// is stored on the node.
			if(which == DialogInterface.BUTTON_NEGATIVE)
			{
				NodeList.get(position).setAlarm(false);
				AlarmAdapter.this.notifyDataSetChanged();
				System.out.println("点击取消");
			}
			else
			{
				System.out.println("点击了确定");
				String number = txtNumber.getText().toString().trim();
				if(number.equals(""))
				{
					Toast.makeText(context,R.string.number_not_empty, Toast.LENGTH_SHORT).show();
					NodeList.get(position).setAlarm(false);
					AlarmAdapter.this.notifyDataSetChanged();
				}else
				{
					NodeList.get(position).number = number;
				}
			}			
		}
		
		@Override
		public void onCancel(DialogInterface dialog)
		{
			onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		}
	}
	public class OnChange implements CompoundButton.OnCheckedChangeListener
	{
		int position;
		public OnChange(int position)
		{
			this.position = position;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// Copies the checked state into the node and refreshes the list.
			if(isChecked)
			{
				NodeList.get(position).setAlarm(true);
				System.out.println("打勾");
			}else
			{
				NodeList.get(position).setAlarm(false);
				System.out.println("不打勾");
			}
			AlarmAdapter.this.notifyDataSetChanged();
			
		}	
	}
}
