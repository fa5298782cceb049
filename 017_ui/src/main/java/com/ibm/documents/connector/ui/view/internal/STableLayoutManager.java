/*
 * Builds and maintains the columns of an STable from a layout model chosen by show mode: a root
 * holds rows, each row holds cells, and each cell describes one table column. setShowMode and
 * setInputChanged both lead into requireLayoutChange. It looks up or generates the layout,
 * rebuilds every column, switches the table into vertical layout mode when the model has more than
 * one row, and then sizes the columns through adjustColumnWidth. Layouts are cached in _templates,
 * keyed by the show mode number, and can be written to and read back from a preference store as
 * text. Column visibility and index queries walk the current layout's cells in row order, so a
 * layout must have been built first.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.ui.util.PlatformUtil;
import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableColumn;
import com.ibm.rcp.swt.swidgets.table.SortIndicator;
import com.ibm.rcp.swt.swidgets.table.VerticalLayoutData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public abstract class STableLayoutManager implements DocumentSTableConstants
{

    /**
     * Layout in force for the table; null until requireLayoutChange runs, or when no layout exists
     * for the current show mode.
     */
    private STableLayoutRoot _layout;//current layout
    private STable _table;//stable instance
    private TableViewer _viewer;
    
    /**
     * Cache of layout roots keyed by the decimal string of a show mode; mapNode2Layout and
     * restoreTemplates fill it and persistTemplates writes it out.
     */
    private Map _templates = new HashMap();//<String id, layout>

    /**
     * Rebuilt on every layout change; stays null for a single-row layout, so the table is left in
     * normal horizontal mode.
     */
    private VerticalLayoutData _verticalLayoutData = null;//verticalLayoutData
    
    private INode _node = null;//the node
    private int _showMode = 0;
     
    /**
     * Preference key whose value is the comma-joined list of template ids; each id is itself a key
     * holding that template's text form.
     */
    private String PREF_KEY_NODE_UUID = "template_key_key";

    /**
     * Builds no columns; nothing appears until setInputChanged gets a different node or
     * setShowMode gets a different mode.
     */
    public STableLayoutManager(STable table, TableViewer viewer, IPreferenceStore preferenceStore, int showMode)
    {
        _table = table;
        _viewer = viewer;
        _showMode = showMode;
    }
    
    public boolean isLayoutAvailable(){
        if(_layout != null){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * Equal modes return early so the table is not torn down and rebuilt for nothing.
     */
    public void setShowMode(int showMode){
        if(_showMode == showMode){
            return;
        }
        _showMode = showMode;
        requireLayoutChange();
    }
    
    /**
     * Compares by reference. mapNode2Layout picks the layout from the show mode only and does not
     * consult the node, yet every new node still forces a full rebuild that clears the table's
     * rows.
     */
    public void setInputChanged(INode node){
        if(_node == node){
            return;
        }
        _node = node;        
        requireLayoutChange();

    }
    
    private void requireLayoutChange(){
        
        // Reuses the cached root for this mode, so switching back to a mode brings back the same
        // cell objects with their visibility flags.
        _layout = mapNode2Layout(_node, _showMode);//find layout for the node
        // Also reached for any mode without a generator, which leaves the table with no rows and
        // no columns.
        if(_layout == null){//hide all columns
            _table.removeAll();
            _table.removeAllColumns();
            return;
        }
        synchronized(_table){
            
            // Vertical mode is switched off before the columns are removed, and switched on again
            // only after the new VerticalLayoutData is complete.
            _table.setVerticalLayoutMode(false);//reset vilayout mode
            _table.setVerticalLayoutData(null);//reset vilayout
            
            _table.removeAll();//clear all data
            _table.removeAllColumns();//clear all column
            

            // Counts across rows, so columns are numbered in row order and match getColumnIndex:
            // in the More layout, Star, Name and Status are 0 to 2, and DateSize and Date are 3
            // and 4.
            int columnIndex = 0;//column index variable
                       
            //init floating data
            _verticalLayoutData = null;
            // A multi-row model is the only case that uses vertical layout; each created column is
            // then registered below with its row number.
            if(_layout.rowList.size() > 1)    _verticalLayoutData = new VerticalLayoutData();//create vlayoutdata if it's vlayout
            
            //----------------create column and cell
            //----all the columns in layout's model must be created in the table, and get Width = 0 means it'll be hidden 
            String[] templates = new String[_layout.totalCellCount(false)];
            for(int row=0; row<_layout.rowList.size(); row++){

                STableLayoutRow layoutRow = (STableLayoutRow)_layout.rowList.get(row);
                for(int cell=0;cell<layoutRow.cellList.size(); cell++){
                    //init cell and column
                    STableLayoutCell layoutCell = (STableLayoutCell)layoutRow.cellList.get(cell);
                    // Every cell gets a column, hidden ones included; hidden cells are given width
                    // 0 later by adjustColumnWidth rather than being left out.
                    STableColumn col = createColumn(layoutCell, columnIndex);//create column
                    // adjustColumnWidth and setColumnVisible reach the widget through this field,
                    // so they work only after this loop has run for the current layout.
                    layoutCell.column = col;//map cell to current column
                    
                    // Cell texts become the viewer's column properties, in the same order as the
                    // columns.
                    templates[columnIndex] = layoutCell.text;
                    
                    //---------add to data
                    columnIndex++;
                    //process layout related
                    if(_verticalLayoutData != null){//add to viData if it's vlayout mode
                        _verticalLayoutData.add(col, row);
                    }
                }
            }
            _viewer.setColumnProperties(templates);    
            if(_verticalLayoutData != null){//process for vertical layout
                _verticalLayoutData.setWrapWidth(400);
                STableLayoutRow layoutRow = (STableLayoutRow)_layout.rowList.get(0);
                // Assumes the first row has at least two cells; in the More layout index 1 is the
                // Name cell, so wrapped rows line up under Name.
                STableLayoutCell c = (STableLayoutCell)layoutRow.cellList.get(1);//align with column one of the first row
                _verticalLayoutData.setAlignColumn(c.column);
                _table.setVerticalLayoutData(_verticalLayoutData);//set verticalLayoutData
                _table.setVerticalLayoutMode(true);//set layout mode
            }
            
            //----------------set column width---------
            adjustColumnWidth();
            
           
            //---------table operation--------
            _table.justify();
            _table.redraw();
        }
    }
    

    /**
     * Writes each cached template under its own id, then the id list; ids 1 and 2, for example,
     * give the list value 1,2. Failures are printed and swallowed, leaving whatever was stored so
     * far.
     */
    void persistTemplates(IPreferenceStore preferenceStore){
        try{ 
                Iterator it = _templates.keySet().iterator();
                String ids = null;
                while(it.hasNext()){
                    String id = (String)it.next();
                    preferenceStore.putValue(id, ((STableLayoutRoot)_templates.get(id)).toString());
                    if(ids == null){
                        ids = id;
                    }else{
                        ids = ids + ",";
                        ids += id;
                    }
                }
                preferenceStore.putValue(PREF_KEY_NODE_UUID, ids);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Reverses persistTemplates: reads the id list, skips ids with no stored text, and parses each
     * remaining entry into a fresh root that replaces any cached one with the same id. Restored
     * cells have no column until the next requireLayoutChange.
     */
    void restoreTemplates(IPreferenceStore preferenceStore){
        try{
        //parse template ids
        String allIds = preferenceStore.getString(PREF_KEY_NODE_UUID) ;
        String[] ids = allIds.split(",");
        for(int i=0; i<ids.length; i++){
            String template = preferenceStore.getString(ids[i]);
            if(template == null || "".equals(template)){
                continue;
            }
            STableLayoutRoot root = new STableLayoutRoot();
            root.build(template);
            _templates.put(ids[i], root);
        }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    
    /**
     * Returns the cached root for showMode when present. Otherwise it generates and caches one for
     * SHOW_MODE_LESS or SHOW_MODE_MORE, throws for SHOW_MODE_ALL, and returns null for any other
     * mode.
     */
    STableLayoutRoot mapNode2Layout(INode node, int showMode) {
        
        // check show more,
        String id = String.valueOf(showMode);        
        STableLayoutRoot root = (STableLayoutRoot)_templates.get(id);
        if(root != null)    return root;
        
        if(showMode==SHOW_MODE_ALL){
            throw new IllegalArgumentException("\"All\" Mode is not supported");
        }else if(showMode==SHOW_MODE_LESS){
            root = createLessLayout();
        }else if(showMode==SHOW_MODE_MORE){
            root = createMoreLayout();
        }
        //store if generated
        if(root!=null){
            _templates.put(id, root);
        }
        
        return root;
    }
        
    /**
     * Sizes each row on its own against the table body's client width. Visible cells start at
     * initWidth, and any surplus is shared among visible resizable grabSpace cells in proportion
     * to their initWidth. Invisible cells get width 0, and rows after the first lose 24 more from
     * the surplus.
     */
    public void adjustColumnWidth(){

                if(_layout==null) return;
                
                Rectangle area = _table.getBody().getClientArea();//get max size of current client
                
                STableLayoutRow layoutRow = null;
                STableLayoutCell layoutCell = null;
                // Sum of initWidth over the cells that may grab space; it is the divisor when the
                // surplus is shared.
                int maxWidth = 0;
                int minTotal = 0;
                int extra = 0;
                for(int row=0;row<_layout.rowList.size(); row++){//calculate minimum width and resizable column count
                    layoutRow = (STableLayoutRow)_layout.rowList.get(row);
                    maxWidth = 0;
                    minTotal = 0;
                    for(int cell=0;cell<layoutRow.cellList.size(); cell++){
                        layoutCell = (STableLayoutCell)layoutRow.cellList.get(cell);
                        if(layoutCell.visible){
                            if(layoutCell.resizable && layoutCell.grabSpace) maxWidth += layoutCell.initWidth;//if grabSpace, it may grab other horizontal cells's space
                            minTotal += layoutCell.initWidth;
                            
                        }    
                    }
                    // Example for the More layout with a client width of 400 and a star width of
                    // 24. In the first row minTotal is 24 + 120 + 24 = 168, extra is 232, and Name
                    // becomes 120 + 232 * 120 / 120 = 352. In the second row extra is 400 - 120 -
                    // 24 = 256, so DateSize becomes 376.
                    extra = area.width - minTotal;
                    if(row>0)    extra -= 24;
                    // maxWidth > 0 guards the division below; with no grabbing cell or no surplus,
                    // every visible cell keeps its initWidth.
                    if(extra > 0 && maxWidth>0){//still have space extra, calculate by steps set
                        for(int cell=0;cell<layoutRow.cellList.size(); cell++){
                            layoutCell = (STableLayoutCell)layoutRow.cellList.get(cell);
                            if(layoutCell.visible){
                                if(layoutCell.resizable && layoutCell.grabSpace){
                                    // Multiplies before dividing in integer arithmetic; with
                                    // several grabbing cells, the rounding remainder is left
                                    // unassigned.
                                    int w = layoutCell.initWidth + extra * layoutCell.initWidth/maxWidth;
                                    layoutCell.column.setWidth(w);    
                                }else{
                                    layoutCell.column.setWidth(layoutCell.initWidth);
                                }
                            }else{//setWidth 0, hide initWidth should NOT be changed.
                                layoutCell.column.setWidth(0);//hide it, do not change initWidth
                            }
                        }
                    }else{//not enough space
                        for(int cell=0;cell<layoutRow.cellList.size(); cell++){
                            layoutCell = (STableLayoutCell)layoutRow.cellList.get(cell);
                            if(layoutCell.visible){
                                layoutCell.column.setWidth(layoutCell.initWidth);
                            }else{
                                layoutCell.column.setWidth(0);
                            }
                        }    
                    }    
                }            
    }
    /**
     * Called from createColumn for each new column with its cell text, after text, width,
     * resizability, alignment and the sort indicator are set.
     */
    protected abstract void columnCreated(STableColumn col, String colName);
    
    
    //create column with layout cell
    private STableColumn createColumn(STableLayoutCell layoutCell,int columnIndex){
        STableColumn col = new STableColumn(_table, columnIndex);//create column
        col.setText(layoutCell.text);
        col.setWidth(layoutCell.initWidth);
        col.setResizable(layoutCell.resizable);
        // An align of 0 keeps the column's default alignment.
        if(layoutCell.align!=0) col.setAlignment(layoutCell.align);
        col.setSortIndicator(SortIndicator.IsSortable);
        columnCreated(col, layoutCell.text);
        
        return col;
    }
    /**
     * Returns the visible flag of the first cell whose text equals text, or false when none
     * matches; needs a current layout.
     */
    public boolean isColumnVisible(String text){
        STableLayoutRow row;
        STableLayoutCell cell;
        for(int i=0; i<_layout.rowList.size(); i++){
            row = (STableLayoutRow)_layout.rowList.get(i);
            for(int j=0; j<row.cellList.size(); j++){
                cell = (STableLayoutCell)row.cellList.get(j);
                if(cell.text.equals(text)) return cell.visible;
            }
        }
        return false;
    }

    /**
     * Changes only the first cell with matching text and sets its width straight to initWidth or
     * 0, without rerunning adjustColumnWidth; returns false when no cell matches.
     */
    public boolean setColumnVisible(String text,boolean visible){
        boolean success = false;
        STableLayoutRow row;
        STableLayoutCell cell;
        for(int i=0; i<_layout.rowList.size(); i++){
            row = (STableLayoutRow)_layout.rowList.get(i);
            for(int j=0; j<row.cellList.size(); j++){
                cell = (STableLayoutCell)row.cellList.get(j);
                if(cell.text.equals(text)){
                    cell.visible = visible;
                    if(visible){
                        cell.column.setWidth(cell.initWidth);
                    }else{
                        cell.column.setWidth(0);//cell.initWidth showld NOT be changed.
                    }
                    success = true;
                    break;
                }
            }
            if(success) break;
        }
        return success;
    }

    
    //return index of column in table, hidden columns included; -1 if not found
    public int getColumnIndex(String text){
        // colIndex counts every cell in row order, hidden ones included, matching the order in
        // which requireLayoutChange created the columns.
        if(text == null) return -1;
        int colIndex = -1;
        STableLayoutRow row;
        STableLayoutCell cell;
        for(int i=0; i<_layout.rowList.size(); i++){
            row = (STableLayoutRow)_layout.rowList.get(i);
            for(int j=0; j<row.cellList.size(); j++){
                cell = (STableLayoutCell)row.cellList.get(j);
                colIndex++;
                if(cell.text.equals(text)){
                    return colIndex;
                }
            }
        }
        return -1;
    }
    
    
    /*-----------------------
     * layout node definition
     *-----------------------*/
    abstract class STableLayoutNode{
        /**
         * Back link to the enclosing row or root, set by the constructors and the build methods.
         */
        STableLayoutNode parent = null;
        STableLayoutNode getParent(){
            return parent;
        }
        void setParent(STableLayoutNode parent){
            this.parent = parent;
        }
        /**
         * Each subclass parses its own level of the text that its toString produces.
         */
        abstract void build(String data);
    }
    
    /**
     * Display.getCurrent() returns a display only on the UI thread, so this must be called from
     * there.
     */
    private int getStarCellWidth(){
        Display d = Display.getCurrent();
        if(d.getHighContrast()){
            return 48;
        }else if(PlatformUtil.isMacML()){
            return 32;
        }
        return 24;
    }
    
    /**
     * Two-row layout, so requireLayoutChange uses vertical mode: Star, Name and Status on the
     * first row, DateSize and a zero-width Date cell on the second. Name and DateSize are the
     * cells that grab surplus width.
     */
    private STableLayoutRoot createMoreLayout(){
        STableLayoutRoot root = new STableLayoutRoot();
        STableLayoutRow row = new STableLayoutRow(root);
        new STableLayoutCell(row, true, true, false, false, getStarCellWidth(), "Star", SWT.CENTER, 0, false);
        new STableLayoutCell(row, true, true, true, true, 120, "Name", SWT.LEFT, 0, false);
        new STableLayoutCell(row, true, true, true, false, 24, "Status", SWT.LEFT, 0, false);
        STableLayoutRow row1 = new STableLayoutRow(root);
        new STableLayoutCell(row1, true, true, true, true, 120, "DateSize", SWT.LEFT, 1, false);
        new STableLayoutCell(row1, true, true, false, false, 0, "Date", SWT.RIGHT, 1, false);
        return root;
    }
    
    /**
     * Single-row layout: the same first three cells as the More layout, plus a Date cell that
     * starts invisible and is therefore sized to 0.
     */
    private STableLayoutRoot createLessLayout(){
        STableLayoutRoot root = new STableLayoutRoot();
        STableLayoutRow row = new STableLayoutRow(root);
        new STableLayoutCell(row, true, true, false, false, getStarCellWidth(), "Star", SWT.CENTER, 0, false);
        new STableLayoutCell(row, true, true, true, true, 120, "Name", SWT.LEFT, 0, false);
        new STableLayoutCell(row, true, true, true, false, 24, "Status", SWT.LEFT, 0, false);
        new STableLayoutCell(row, false, false, false, false, 0, "Date", SWT.RIGHT, 0, false);
        return root;
    }
    
    //Layout describer, root node
    class STableLayoutRoot extends STableLayoutNode{
        /**
         * Rows in display order; the STableLayoutRow constructor that takes a root appends itself
         * here.
         */
        List rowList = new ArrayList();
        STableLayoutRoot(){
        }

        /**
         * With visible false it counts every cell, which is what requireLayoutChange needs to size
         * the column properties array; with true it counts only visible cells.
         */
        int totalCellCount(boolean visible){
            int count = 0;
            for(int i=0; i<rowList.size(); i++){
                count += ((STableLayoutRow)rowList.get(i)).cellCount(visible);
            }
            return count;
        }
        int rowCount(){
            return rowList.size();
        }

        /**
         * Joins rows with '#'; cells use '|' and properties use ',' and '=', so cell texts must
         * contain none of these for build to read the text back.
         */
        public String toString(){
            StringBuffer sb = new StringBuffer();
            String rowStr;
            for(int i=0; i<rowList.size(); i++){
                rowStr = ((STableLayoutRow)rowList.get(i)).toString();
                if(i>0) sb.append("#");
                sb.append(rowStr);
            }
            return sb.toString();
        }
        
        /**
         * Appends to rowList rather than replacing it, so calling it on a non-empty root adds rows
         * after the existing ones.
         */
        void build(String data){
            if(data == null || "".equals(data)) return;
            String[] rows = data.split("#");
            STableLayoutRow row;
            for(int i=0; i<rows.length; i++){
                row = new STableLayoutRow();
                row.build(rows[i]);
                
                rowList.add(row);
                row.setParent(this);
            }
        }

    }
    
    class STableLayoutRow extends STableLayoutNode{
        List cellList = new ArrayList();
        
        /**
         * Registers itself with the root; the cell constructor likewise adds a cell to this row,
         * so building a layout in code needs no explicit adds.
         */
        STableLayoutRow(STableLayoutRoot root){
            setParent(root);
            root.rowList.add(this);
        }
        
        /**
         * Used by build, which links the row to its root itself.
         */
        STableLayoutRow(){
            
        }
        int cellCount(boolean visible){
            if(!visible){
                return cellList.size();
            }
            int count = 0;
            STableLayoutCell cell;
            for(int i=0; i<cellList.size(); i++){
                cell = (STableLayoutCell) cellList.get(i);
                if(cell.visible){
                    count++;
                }
            }
            
            return count;
        }

        public String toString(){
            StringBuffer sb = new StringBuffer();
            String cellStr;
            for(int i=0; i<cellList.size(); i++){
                cellStr = ((STableLayoutCell)cellList.get(i)).toString();
                if(i>0) sb.append("|");
                sb.append(cellStr);
            }
            return sb.toString();
        }
        
        void build(String data){
            if(data == null || "".equals(data)) return;
            // The bar is escaped because split takes a regular expression.
            String[] cells = data.split("\\|");
            STableLayoutCell cell;
            for(int i=0; i<cells.length; i++){
                cell = new STableLayoutCell();
                cell.build(cells[i]);
                
                cellList.add(cell);
                cell.setParent(this);
            }
        }

    }
    class STableLayoutCell extends STableLayoutNode{
        /**
         * Current visibility; hiding a cell sets its column width to 0 but keeps initWidth.
         */
        boolean visible;
        /**
         * This field, originalRowNo, originalAlign and hiddable are carried through toString and
         * build; the layout and width code here reads only visible, resizable, grabSpace, text,
         * initWidth and align.
         */
        boolean visibleAtStartUp;
        boolean resizable;
        boolean grabSpace;
        String text;
        /**
         * Preferred width and the minimum share in adjustColumnWidth; hiding a cell never changes
         * it.
         */
        int initWidth;
        int align;
        
        int originalRowNo;
        int originalAlign;        
        boolean hiddable;
        
        /**
         * Widget created for this cell in requireLayoutChange; null for cells built from text or
         * not yet laid out.
         */
        STableColumn column;
        
        /**
         * Not written by toString, so restored cells get the default true.
         */
        boolean sortable = true;
        
        STableLayoutCell(STableLayoutRow row, boolean visible, boolean visibleAtStartUp, boolean resizable, boolean grabSpace,
                int initWidth, String text, int align, int originalRowNo, boolean hiddable ){
            setParent(row);
            this.visible = visible;
            this.visibleAtStartUp = visibleAtStartUp;
            this.resizable = resizable;
            this.grabSpace = grabSpace;
            this.initWidth = initWidth;
            this.text = text;
            this.align = align;
            this.originalRowNo = originalRowNo;
            row.cellList.add(this);
            
            // originalAlign starts as a copy of align.
            this.originalAlign = this.align;
            this.hiddable = hiddable;
        }
        
        STableLayoutCell(){
            
        }
        
        
        /**
         * Writes properties as name=value pairs joined by commas, such as
         * visible=true,visibleAtStartUp=true,...,text=Name,initWidth=120; visible must stay first,
         * as getParam relies on that.
         */
        public String toString(){
            StringBuffer sb = new StringBuffer();
            sb.append(PROPERTY_VISIBLE + PERSIST_EQUALS + visible);
            sb.append(PERSIST_SEPARATOR + PROPERTY_VISIBLEATSTARTUP + PERSIST_EQUALS + visibleAtStartUp);
            sb.append(PERSIST_SEPARATOR + PROPERTY_RESIZABLE + PERSIST_EQUALS + resizable);
            sb.append(PERSIST_SEPARATOR + PROPERTY_GRABSPACE + PERSIST_EQUALS + grabSpace);
            sb.append(PERSIST_SEPARATOR + PROPERTY_TEXT + PERSIST_EQUALS + text);
            sb.append(PERSIST_SEPARATOR + PROPERTY_INITWIDTH + PERSIST_EQUALS + initWidth);
            sb.append(PERSIST_SEPARATOR + PROPERTY_ALIGN + PERSIST_EQUALS + align);
            sb.append(PERSIST_SEPARATOR + PROPERTY_ORIGINALROWNO + PERSIST_EQUALS + originalRowNo);
            sb.append(PERSIST_SEPARATOR + PROPERTY_ORIGINALALIGN + PERSIST_EQUALS + originalAlign);
            sb.append(PERSIST_SEPARATOR + PROPERTY_HIDDABLE + PERSIST_EQUALS + hiddable);
            
            return sb.toString();
        }
        /**
         * These keys are instance fields; because visible is a prefix of visibleAtStartUp, their
         * order in toString matters for lookup.
         */
        String PROPERTY_VISIBLE = "visible";
        String PROPERTY_VISIBLEATSTARTUP = "visibleAtStartUp";
        String PROPERTY_RESIZABLE = "resizable";
        String PROPERTY_GRABSPACE = "grabSpace";
        String PROPERTY_TEXT = "text";
        String PROPERTY_INITWIDTH = "initWidth";
        String PROPERTY_ALIGN = "align";
        String PROPERTY_ORIGINALROWNO = "originalRowNo";
        String PROPERTY_ORIGINALALIGN = "originalAlign";
        String PROPERTY_HIDDABLE = "hiddable";
        
        String PERSIST_SEPARATOR = ",";
        String PERSIST_EQUALS = "=";

        void build(String data){
            if(data == null || "".equals(data)) return;
            String[] cells = data.split(PERSIST_SEPARATOR);
            // Boolean parsing gives false for a missing or unrecognised value, while the Integer
            // fields below throw NumberFormatException on a missing value, which the catch in
            // restoreTemplates handles, ending that restore.
            this.visible = new Boolean(this.getParam(PROPERTY_VISIBLE, cells)).booleanValue();
            this.visibleAtStartUp = new Boolean(this.getParam(PROPERTY_VISIBLEATSTARTUP, cells)).booleanValue();
            this.resizable = new Boolean(this.getParam(PROPERTY_RESIZABLE, cells)).booleanValue();
            this.grabSpace = new Boolean(this.getParam(PROPERTY_GRABSPACE, cells)).booleanValue();
            this.text = this.getParam(PROPERTY_TEXT, cells);
            this.initWidth = new Integer(this.getParam(PROPERTY_INITWIDTH, cells)).intValue();
            this.align = new Integer(this.getParam(PROPERTY_ALIGN, cells)).intValue();
            this.originalRowNo = new Integer(this.getParam(PROPERTY_ORIGINALROWNO, cells)).intValue();
            this.originalAlign = new Integer(this.getParam(PROPERTY_ORIGINALALIGN, cells)).intValue();
            this.hiddable = new Boolean(this.getParam(PROPERTY_HIDDABLE, cells)).booleanValue();
        }
        /**
         * Returns the text after the first entry that starts with pName plus one separator
         * character, or null when none matches. Because of the prefix match, visible finds the
         * first entry of toString's output before visibleAtStartUp is reached.
         */
        String getParam(String pName, String[] params){
            for(int i=0; i<params.length; i++){
                if(params[i].startsWith(pName)){
                    return params[i].substring(pName.length() + 1);
                }
            }
            return null;
        }

    }
    
}
