/*
 * Reads a small configuration file into a string and parses it with an XML pull parser, copying
 * the attributes of each "Item" element into the public login fields. getXml produces the text
 * that parseXml takes. parseXml's event loop calls startElement for each start tag and characters
 * for each text event. These two share the key field: it holds the latest tag name until the next
 * text event clears it. Any attribute missing from the file leaves its field at the constructor
 * default, which is an empty string or false.
 */
package com.zenviRen;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.xmlpull.v1.XmlPullParser;

public class ConfigXml {

	public String server;
	public String port;
	public String username;
	public String password;
	public String domain;
	public String information;
	private String key;
	public boolean rememberPassword;
	
	public ConfigXml()
	{
		server = "";
		port = "";
		username = "";
		password = "";
		domain = "";
		information = "";
		key = null;
		rememberPassword = false;
	}
	
	public String getXml(String xmlpath) throws IOException
	{
		String configXml = null;
		try {
			
			File Configfile = new File(xmlpath);
			InputStream Configfilestream = new FileInputStream(Configfile);
			
	        // A single read call fills at most 10240 bytes, and no further read is made, so bytes
	        // past that count are not taken.
	        int CONFIGFILE_SIZE = 10240;
			ByteBuffer pInBuffer = ByteBuffer.allocate(CONFIGFILE_SIZE);
			((Buffer) pInBuffer).position(0);
			int datalength = Configfilestream.read(pInBuffer.array(), pInBuffer.position(),
					CONFIGFILE_SIZE);
			Configfilestream.close();
			((Buffer) pInBuffer).position(0);
			// datalength is the count returned by read. An empty file gives -1, so this allocation
			// throws. The catch then prints the trace and getXml returns null, as it does when the
			// file cannot be opened.
			byte[] bdata = new byte[datalength];
			pInBuffer.get(bdata, 0, datalength);
			// The bytes are decoded with the platform default charset.
			configXml = new String(bdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return configXml;
	}
	
	public void parseXml(String xmlbuf)
	{
		// xmlbuf must be non-null, because getBytes runs before the try and a null would throw out
		// of parseXml.
		ByteArrayInputStream bytes=new ByteArrayInputStream(xmlbuf.getBytes());
		try
		{
			InputStreamReader reader = new InputStreamReader(bytes);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(reader);
			boolean isEnd = true;
			// The loop stops only at END_DOCUMENT. A parse error jumps to the empty catch, so
			// fields already copied keep their values and the rest keep their defaults.
			while (isEnd)
			{
				int eventCode = parser.next();
				switch (eventCode)
				{
				case XmlPullParser.START_DOCUMENT:
					Log.d("KXmlParser", "起始节点：" + parser.getName());
					break;
				case XmlPullParser.START_TAG:
					startElement(parser);
					break;
				case XmlPullParser.TEXT:
					characters(parser);
					break;
				case XmlPullParser.END_DOCUMENT:
					isEnd = false;
					break;
				}
			}
		}
		catch (Exception e)
		{
		}
	}
	
	public void startElement(XmlPullParser parser) throws Exception
	{
		String xmlName = parser.getName();
		key = xmlName;
		// Only Item tags are read; other tags just update key. With several Item elements, later
		// values overwrite earlier ones, and attributes with other names are ignored.
		if (key.equals("Item"))
		{
			int count = parser.getAttributeCount();
			Log.d("KXmlParser", "count" + count);
			for (int i = 0; i < count; i++)
			{
				String AttributeName = parser.getAttributeName(i);
				if (AttributeName.equals("server"))
				{
					server = parser.getAttributeValue(i);
				}
				else if (AttributeName.equals("port"))
				{
					port = parser.getAttributeValue(i);
				}
				else if (AttributeName.equals("username"))
				{
					username = parser.getAttributeValue(i);
				}
				else if (AttributeName.equals("password"))
				{
					password = parser.getAttributeValue(i);
				}
				else if (AttributeName.equals("domain"))
				{
					domain = parser.getAttributeValue(i);
				}
				else if (AttributeName.equals("information"))
				{
					information = parser.getAttributeValue(i);
				}
				else if (AttributeName.equals("remember"))
				{
					// Any letter case of "true" gives true; every other value gives false.
					rememberPassword = parser.getAttributeValue(i).equalsIgnoreCase("true");
				}
			}
		}
	}
	
	public void endElement(XmlPullParser parser)
	{
	}
	
	public void characters(XmlPullParser parser)
	{
		String xmlText = parser.getText();
		Log.d("ConfigXml", xmlText);
		
		// Every text event clears key, including whitespace between tags.
		key = null;
	}
}
