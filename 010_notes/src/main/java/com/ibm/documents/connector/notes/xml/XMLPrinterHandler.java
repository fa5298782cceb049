package com.ibm.documents.connector.notes.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that writes the parsed elements back to the stream, indented by one space per
 * nesting level.
 */
class XMLPrinterHandler extends DefaultHandler
{
	private Stack _stack = new Stack();
	
	private OutputStream _outStream;
	
	private String _currentElement;
	
	private Object lock = new Object();
	
	/**
	 * Construct a handler that prints the parsed XML to the given stream.
	 */
	XMLPrinterHandler(OutputStream out)
	{
	  if (out == null)
	  {
	    throw new IllegalArgumentException();
	  }
	  
	  _outStream = out;
	}
	
	/**
	 * Receive notification of character data.
	 */
	public void characters(char[] chars, int start, int length) throws SAXException
	{
		// Each call writes the text only. The closing tag of every element is written in
		// endElement.
		String value = new String(chars, start, length);
		value = removeSpace( value );
		
		if ( value != null )
		{
			print( escape( value ) );
		}
	}

	/**
	 * Receive notification of the end of document.
	 */
	public void endDocument() throws SAXException
	{
		_stack.clear();
	}

	/**
	 * Receive notification of the end of element.
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		// A closing tag is written only when the top of the stack is this element. Text does not
		// pop the stack, so the top is this element here.
		String aEle = ( String ) _stack.peek();
		if ( aEle.equals( qName ))
		{
			// The line separator depends on the platform, for example "\n" on Unix.
			print( System.getProperty( "line.separator" ) );
			printSpace( _stack.size() -1 );
			print("</"+(String)_stack.pop()+">");
		}
	}

	/**
	 * Receive notification of the begin of document.
	 */
	public void startDocument() throws SAXException
	{
		_stack.clear();
	}

	/**
	 * Receive notification of the beginning of an element.
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// No separator goes before the very first element. _currentElement is never cleared, so
		// every later element, even in the next document, gets one.
		if ( null != this._currentElement )
		{
			print( System.getProperty( "line.separator" ) );
		}
		this._currentElement = qName;
			
		_stack.push( qName );
		
		// The level is the depth minus one, so the root has no indent and its grandchild gets two
		// spaces.
		printHead( _stack.size() - 1, qName, attributes );
	}
	
	public void printHead(int level, String qName, Attributes attributes)
	{
		if ( null == qName )
		{
			return;
		}
		
		printSpace( level );
		
		String name = "<"+qName;
		
		print( name );
		
		if ( attributes != null )
		{
			int num = attributes.getLength();
			for ( int j = 0; j < num; j++ )
			{
				print(" "+attributes.getQName(j)+"=\""+escape(attributes.getValue(j))+"\"");
			}
		}
		print(">");
	}
	
	void printSpace(int level)
	{
		String space = new String();
		for ( int i = 0; i < level; i++ )
		{
			space = space + " ";
		}
		
		print( space );
	}
	
	void print(String value)
	{	
		// The lock stops concurrent calls from interleaving the bytes of separate strings.
		synchronized(lock)
		{
		  try
			{
				if ( null != value )
				{
					// getBytes() encodes with the platform default charset.
					_outStream.write( value.getBytes() );
				}			
			}
			catch (IOException e)
			{
				// Write failures stop the parse and reach the caller.
				throw new RuntimeException( e );
			}
		}
	}
	
	private String escape(String value)
	{
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	/**
	 * Trims only ' ' characters, not tabs or newlines. Returns null when nothing is left, for
	 * example "  ab " gives "ab", while "" and " " give null.
	 */
	private String removeSpace(String parsedString)
	{
		String result = parsedString;
		
		char[] chars = parsedString.toCharArray();
		int end = chars.length;
		for ( int i = chars.length - 1; i >= 0 ; i-- )
		{
			if ( chars[i] != ' ' )
			{
				break;
			}
			end--;
		}
		
		int start = 0;
		for ( int j = 0; j < chars.length -1; j++ )
		{
			if ( chars[j] != ' ' )
			{
				break;
			}
			start++;
		}
					
		if ( end <= start )
		{
			result = null;
		}
		else 
		{
			result = result.substring( start, end );
		}
		
		return result;
	}
}
