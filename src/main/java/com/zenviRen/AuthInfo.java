/*
 * Plain holder for a user name and two row flags.
 */
package com.zenviRen;

public class AuthInfo
{
	public String Name = "";//用户名
	public boolean isShowDelete = false;//是否显示删除按钮，默认是不显示
	public boolean isSelected = false;   //默认是不选中的
}
