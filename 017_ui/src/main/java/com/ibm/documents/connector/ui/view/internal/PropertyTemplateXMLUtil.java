package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.util.CollatorDelegate;

import java.io.IOException;
import java.io.StringReader;
import com.ibm.icu.text.Collator;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Static helpers that turn a property sheet template XML string into PropertyObjectPlus entries.
 */
public class PropertyTemplateXMLUtil {

   // the constants is used for parsing the template
   /** the string constant "true", lower case */
   public static final String TRUE;
   /** the string constant of Property Sheet Property attribute label */
   public static final String PROPERTY_SHEET_ATTR_LABEL;
   /** the string constant of Property Sheet Property attribute language */
   public static final String PROPERTY_SHEET_ATTR_LANG;
   /** the string constant of Property Sheet Property attribute value */
   public static final String PROPERTY_SHEET_ATTR_VALUE;
   /** the string constant of Property Sheet Property attribute property name */
   public static final String PROPERTY_SHEET_ATTR_PROPERTY;
   /** the string constant of Property Sheet Property attribute readonly */
   public static final String PROPERTY_SHEET_ATTR_READONLY;
   /** the string constant of Property Sheet Property attribute required */
   public static final String PROPERTY_SHEET_ATTR_REQUIRED;
   /** the string constant of Property Sheet Property attribute searchable */
   public static final String PROPERTY_SHEET_ATTR_SEARCHABLE;
   /** the string constant of Property Sheet Property attribute maxLength */
   public static final String PROPERTY_SHEET_ATTR_MAXLENGTH;
   /** the string constant of Property Sheet Property attribute multiple */
   public static final String PROPERTY_SHEET_ATTR_MULTIPLE;
   /** the string constant of Property Sheet Property attribute hidden */
   public static final String PROPERTY_SHEET_ATTR_HIDDEN;
   /** the string constant of Property Sheet Property attribute dataType */
   public static final String PROPERTY_SHEET_ATTR_DATATYPE;
   /** the string constant of tag name property */
   public static final String PROPERTY_SHEET_ELEMENT_PROPERTY;
   /** the string constant of tag name label */
   public static final String PROPERTY_SHEET_ELEMENT_LABEL;
   /** the string constant of tag name style */
   public static final String PROPERTY_SHEET_ELEMENT_STYLE;
   /** the string constant of tag name defaultValue */
   public static final String PROPERTY_SHEET_ELEMENT_DEFAULTVALUE;
   /** the string constant of tag name option */
   public static final String PROPERTY_SHEET_ELEMENT_OPTION;
   /** the string constant of tag name value */
   public static final String PROPERTY_SHEET_ELEMENT_VALUE;
   
   
   static{
      TRUE = "true";
      PROPERTY_SHEET_ATTR_LABEL        = "label";
      PROPERTY_SHEET_ATTR_LANG         = "lang";
      PROPERTY_SHEET_ATTR_VALUE        = "value";
      
      PROPERTY_SHEET_ATTR_PROPERTY     = "propertyName";
      PROPERTY_SHEET_ATTR_READONLY     = "readonly";
      PROPERTY_SHEET_ATTR_REQUIRED     = "required";
      PROPERTY_SHEET_ATTR_SEARCHABLE   = "searchable";
      PROPERTY_SHEET_ATTR_MAXLENGTH    = "maxLength";
      PROPERTY_SHEET_ATTR_MULTIPLE     = "multiple";
      PROPERTY_SHEET_ATTR_HIDDEN       = "hidden";
      PROPERTY_SHEET_ATTR_DATATYPE     = "dataType";
      
      // Tag names include the "meta:" prefix and are matched by qualified node name. The default
      // DocumentBuilderFactory is not namespace aware.
      PROPERTY_SHEET_ELEMENT_PROPERTY     = "meta:property";
      PROPERTY_SHEET_ELEMENT_LABEL     = "meta:label";
      PROPERTY_SHEET_ELEMENT_STYLE     = "meta:style";
      PROPERTY_SHEET_ELEMENT_DEFAULTVALUE     = "meta:defaultValue";
      PROPERTY_SHEET_ELEMENT_OPTION    = "meta:option";
      PROPERTY_SHEET_ELEMENT_VALUE     = "meta:value";
   }
   
   public PropertyTemplateXMLUtil(){
      //empty block
   }
   
   /**
    * this method is to parse the XML FileTemplate
    * @param xmlTemplate
    *   the template need to parse
    * @return
    *   if nothing, return a PropertyObjectPlus[] with zero length
    *   else, return a valid PropertyObjectPlus[] 
    */
   public static PropertyObjectPlus[] parseTemplate(String xmlTemplate){
      List properties = new ArrayList();
      // The template must be non-null. A "meta_1" prefix is rewritten so the fixed "meta:" names
      // match: "<meta_1:property" becomes "<meta:property".
      xmlTemplate = xmlTemplate.replaceAll("<meta_1", "<meta");
      xmlTemplate = xmlTemplate.replaceAll("</meta_1", "</meta");
      DocumentBuilderFactory oFactory 			     =	DocumentBuilderFactory.newInstance(); 
      try{
         //the template comes from the server, so external entities are not resolved
         oFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         oFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         // External DTDs are not loaded either.
         oFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
         //receive the parse object from factory
         DocumentBuilder oBuilder                      =  oFactory.newDocumentBuilder();
         InputSource     in				    	          = new InputSource();
         in.setCharacterStream(new StringReader(xmlTemplate));        
         Document oDoc                                 =  oBuilder.parse(in);                  
         //get Doc content object collection              
         NodeList setProperties                        =  oDoc.getElementsByTagName(PROPERTY_SHEET_ELEMENT_PROPERTY );
         if (setProperties != null && setProperties.getLength() > 0){
         for (int i = 0; i < setProperties.getLength(); i ++){           
            PropertyObjectPlus property = new PropertyObjectPlus(); 
            // getAttribute returns an empty string for a missing attribute. Absent flags therefore
            // read as false, and an absent name or type becomes an empty string.
            Element ele = (Element) setProperties.item(i);
            //set property name
            property.setName( ele.getAttribute( PROPERTY_SHEET_ATTR_PROPERTY ) );
            //set data type
            property.setDataType( ele.getAttribute( PROPERTY_SHEET_ATTR_DATATYPE ) );
            //set readonly
            property.setReadOnly( new CollatorDelegate(Collator.SECONDARY).equals( ele.getAttribute( PROPERTY_SHEET_ATTR_READONLY ), TRUE ) );
            //set required
            property.setRequired( new CollatorDelegate(Collator.SECONDARY).equals( ele.getAttribute( PROPERTY_SHEET_ATTR_REQUIRED ), TRUE ) );
            //set searchable
            property.setSearchable( new CollatorDelegate(Collator.SECONDARY).equals( ele.getAttribute( PROPERTY_SHEET_ATTR_SEARCHABLE ), TRUE ) );
            //set hidden
            property.setHidden( new CollatorDelegate(Collator.SECONDARY).equals( ele.getAttribute( PROPERTY_SHEET_ATTR_HIDDEN ), TRUE ) );
            //set multiple
            property.setMultiple( new CollatorDelegate(Collator.SECONDARY).equals( ele.getAttribute( PROPERTY_SHEET_ATTR_MULTIPLE ), TRUE ) );
            //set Length
            String strMaxLength = ele.getAttribute( PROPERTY_SHEET_ATTR_MAXLENGTH );
            // maxLength must be a decimal integer. A NumberFormatException is not among the caught
            // exceptions and leaves parseTemplate.
            if (strMaxLength != null && strMaxLength.length()>0)
            	property.setMaxLength(Integer.parseInt(strMaxLength));
            
            // get Labels node
            PropertyObjectLabel  label = covertNodeList2Label(getNodeListFromName(ele, PROPERTY_SHEET_ELEMENT_LABEL) );
            // Labels come only from direct meta:label children. Options, style and default value
            // are searched at any depth.
            if (label != null)
            	property.setLabel(label);
            //set options
            NodeList subElements             =  ele.getElementsByTagName(PROPERTY_SHEET_ELEMENT_OPTION);
            // For each option, the value is the text of its first meta:value descendant, or null
            // if there is none. Its label is null when it has no direct meta:label child.
            PropertyObjectLabel optionLabel  = null;
            if (subElements != null){
               for (int j = 0; j < subElements.getLength(); j++){           
                  String value = null;
                  Element optionElement = (Element) subElements.item(j);
                  NodeList valueElements = optionElement.getElementsByTagName(PROPERTY_SHEET_ELEMENT_VALUE);
                  if (valueElements != null && valueElements.getLength() > 0){
                	  value = getTextContent(valueElements.item(0));
                  }
                  
                  optionLabel = covertNodeList2Label(getNodeListFromName(optionElement, PROPERTY_SHEET_ELEMENT_LABEL ));
                  property.addOption(new PropertyObjectOption(value, optionLabel));
               }
            }
            //get style
            NodeList styleElements   = ele.getElementsByTagName( PROPERTY_SHEET_ELEMENT_STYLE );
            if (styleElements != null && styleElements.getLength() > 0){
               // Only the first style element is used. A missing value attribute gives an empty
               // string.
               Object objStyle = ((Element) styleElements.item(0)).getAttribute( PROPERTY_SHEET_ATTR_VALUE );
               property.setStyle( objStyle.toString() );
            }
            //get defaultValue
            NodeList defValElements   = ele.getElementsByTagName( PROPERTY_SHEET_ELEMENT_DEFAULTVALUE );
            // Only the first defaultValue is used, with its descendant text concatenated.
            if (defValElements != null && defValElements.getLength() > 0)
            	property.setDefaultValue(getTextContent((Element)defValElements.item(0)));
           
            properties.add(property);
         }
         }
      }
      catch( ParserConfigurationException ex ) {
         // a template that cannot be parsed yields the properties read so far
      }
      catch( SAXException ex ) {
      }
      catch( IOException ex ) {
      }   
      
      // All three caught failures occur before any property is read, so in those cases the result
      // is an empty array.
      return (PropertyObjectPlus[]) properties.toArray(new PropertyObjectPlus[properties.size()]);
   }
   
   /**
    *  this util method is to return the Node List according to the node name
    * @param rootNode
    *  the root node
    * @param nodeName
    *  the name of the node need to return 
    * @return
    *  the Node List of the designated node
    */
   private static List getNodeListFromName(Element rootNode, String nodeName){
      // Only direct child elements are considered, matched by exact, case-sensitive node name. It
      // returns null when there are no children and an empty list when none match. The label
      // converter treats both cases the same.
      NodeList subElements  = rootNode.getChildNodes();
      if (subElements == null || subElements.getLength() <= 0)
            return null;
      List list = new ArrayList();
      for (int i=0; i<subElements.getLength(); i++){
         Node node = subElements.item(i);
         if (node==null || !(node instanceof Element))
            continue;
         Element ele = (Element) node;
         if (ele.getNodeName().equals(nodeName))
            list.add(ele);
      }
      return list;
   }
   
   /**
    * The method is to convert nodelist into PropertyLabel object
    * @param listLabel
    * @return
    */
   private static PropertyObjectLabel covertNodeList2Label(List listLabel ) {
      // Null signals "no label", so callers leave the property's label unset.
      if (listLabel == null || listLabel.size() == 0){
         return null;
      }
      else{
    	 PropertyObjectLabel label = new PropertyObjectLabel();
         for (int i = 0; i < listLabel.size(); i ++){
            Element ele 	= (Element) listLabel.get(i);
            // A missing lang or label attribute is passed on as an empty string.
            String value	= ele.getAttribute(PROPERTY_SHEET_ATTR_LABEL);
            label.addLabel(ele.getAttribute(PROPERTY_SHEET_ATTR_LANG),value	);       
         }
         return label;
      }
   }
   
   /**
    * This util method can get the value of node text if multiple node seperate it
    *
    */
   private static void getTextContent(Node node, StringBuffer strBuff){
      // Appends text depth first, in document order. Only TEXT_NODE and CDATA section children add
      // text directly. For any other child, such as a comment, its own children are searched
      // instead.
      Node childNode = node.getFirstChild();
      
      while (childNode != null) {
         if (childNode.getNodeType() == Node.TEXT_NODE || childNode.getNodeType() == Node.CDATA_SECTION_NODE)
         {
            strBuff.append(childNode.getNodeValue());
         }
         else
         {
        	getTextContent(childNode, strBuff);
         }
         
         childNode = childNode.getNextSibling();  
      }
   }
   
   /**
    * this method returns the text content of the node
    * @param node
    *   the destinate node
    * @return
    *   the value of an attribute node, or the text of all TextNodes under the destinate node
    */
   private static String getTextContent(Node node){   
      // An attribute node gives its value, and a node with no children gives an empty string.
      // Otherwise all descendant text is joined, so <meta:value>a<b>c</b>d</meta:value> gives
      // "acd".
      String strTemp = "";
      if( node.getNodeType() == Node.ATTRIBUTE_NODE ){
            strTemp = node.getNodeValue();
      }
      else {
         Node child = node.getFirstChild();       
         if ( child != null ){
            if (child.getNextSibling() != null){ //hard case
               StringBuffer strBuff = new StringBuffer();
               getTextContent(node, strBuff);
               strTemp = strBuff.toString();
            }
            else
            {
               if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
                  strTemp = child.getNodeValue();
               else
             	  strTemp = getTextContent(child);        
            }
         }
      }
      return strTemp;
   }
}
