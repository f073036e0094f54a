/*
 * Opens XML either from a raw resource or, for a PageInfo without a resource id, from a file, and
 * parses it into a DOM Document exposed by getDoc. Both constructors catch configuration, I/O and
 * parse errors, print the stack trace and show a toast. After a failure doc stays null, so callers
 * of getDoc must check for null.
 */
package com.meldazo.mfvypocty.free.xml_loader;

import android.content.Context;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class XmlLoader {

	private Document doc;

	public XmlLoader(int rawResId, Context context) {
		try {
			doc = load(context.getResources().openRawResource(rawResId), context);
			System.out.println("XmlError "+ rawResId + " "+doc);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			Toast.makeText(context, "XmlError A " +e.getMessage(), Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(context, "XmlError B " +e.getMessage(), Toast.LENGTH_LONG).show();
		} catch (SAXException e) {
			e.printStackTrace();
			Toast.makeText(context, "XmlError C " +e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	public XmlLoader(PageInfo pi, Context context) {
		try {
			InputStream is;
			// A resource id of 0 means there is no resource, so getRawXml is opened with
			// FileInputStream instead.
			if(pi.getXmlFile()!=0){
				is= context.getResources().openRawResource(pi.getXmlFile());
			}
			else{
				is= new FileInputStream(pi.getRawXml());
			}
			doc = load(is, context);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			Toast.makeText(context, "XmlError A " +e.getMessage(), Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(context, "XmlError B " +e.getMessage(), Toast.LENGTH_LONG).show();
		} catch (SAXException e) {
			e.printStackTrace();
			Toast.makeText(context, "XmlError C " +e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	private Document load(InputStream is, Context context)
			throws ParserConfigurationException, IOException, SAXException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities where the parser supports switching them off
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser
		}
		DocumentBuilder db = factory.newDocumentBuilder();
		
		// Lines are joined without separators, so line breaks disappear before parsing: text "a"
		// and "b" on two lines becomes "ab". The reader decodes with the platform default charset,
		// and the text is re-encoded as UTF-8 for the parser.
		InputStreamReader inputStreamReader = new InputStreamReader(is);
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer();
		String line;
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		reader.close();
		byte[] bytes = sb.toString().getBytes("UTF-8");
		InputStream inputStream=new ByteArrayInputStream(bytes);
		
		Document ret = db.parse(inputStream);
		return ret;
	}

	public Document getDoc() {
		return doc;
	}

}
