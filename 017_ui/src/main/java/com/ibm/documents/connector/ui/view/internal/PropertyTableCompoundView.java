/*
 * Shows property sheets as an SWT form: a bordered outer composite holds a "show required"
 * checkbox above a vertically scrolling three-column grid. setInput shows a busy label and
 * schedules a background job that hands the input to the provider, and the job then posts recreate
 * to the UI thread. recreate rebuilds a bold title and separator per non-empty sheet, then one
 * star/label/text row per property. Texts keep their property object as widget data and write
 * edits back into it, setting the dirty flag. controlList stores the row controls in triples, so
 * setEditable, cleanForm, isFormFilled and findFirstErrorControl visit indices 2, 5, 8 and so on.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.internal.MultipleSelectionCombo;
import com.ibm.documents.connector.ui.view.IContentLoadListener;
import com.ibm.documents.connector.util.CollatorDelegate;

import com.ibm.icu.text.Collator;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;

public class PropertyTableCompoundView {
	private Composite _parentComposite;  //composite come from view
	
	private Composite _outsideComposite;  //outside composite to hold show required button and scrolledComposite
	private ScrolledComposite _scrolledComposite;
	
	private Composite _composite;  //scrolledComposite's composite, to hold property composite
	private Clipboard clipboard;
	private Menu popMenu;
	
	private int _style;  //style for scrolledComposite
	private Button _showReqBtn;
	
	/**
	 * Filled by create in fixed triples per row (star label, name label, text), in creation order,
	 * so every index of the form 3k+2 holds a Text; for two rows the texts sit at indices 2 and 5.
	 */
	private List controlList;
	/**
	 * Only the option combos of non-extracted sheets are kept here, so setEditable can switch them
	 * without touching extracted ones.
	 */
	private List inlineComboList;
	
	private Label[] titles; //the titles of property table
	private PropertyTableCompoundProvider _provider; //provider
	
	private Object _input; //input object
	private boolean _onlyShowReq; //only show required properties switch
	private boolean _isDirty;  //dirty switch

	private boolean _editable;  //editable switch
	
	/**
	 * Assigned by the loading job on its worker thread from the provider's sheet map.
	 */
	private Map _propertySheets;  //cache for property label as key, ServiceData as value 
	
	/**
	 * Each row control stores the index of its sheet title under this key.
	 */
	private static String KEY_INDEX = "index"; //setData() key
	
	private List _contentLoadListeners; //content loading listener
	/**
	 * Volatile because the loading job sets it on a worker thread while postCreate and isLoaded
	 * read it on the UI thread.
	 */
	private volatile boolean _isLoaded;
	
	private Date _exampleDate;
	
	/**
	 * When true, postCreate hides the whole view once loading finishes with an empty property
	 * cache.
	 */
	private boolean _shrink = true;
	
	private static final String  starMark = "*"; //$NON-NLS-1$
	/**
	 * Each text keeps its sheet's raw extracted flag under this key (possibly null), so
	 * setEditable can recompute editability later.
	 */
	private static final String extractKey = "extract";
	
	/**
	 * constructor with parent composite 
	 * @param p
	 * @param style
	 */
	public PropertyTableCompoundView(Composite p, PropertyTableCompoundProvider provider, int style){
		_parentComposite = p;
		_style = style;
		// A null provider is replaced by a default one, so later code can assert the provider is
		// set.
		if(provider == null)
			_provider = new PropertyTableCompoundProvider();
		else
			_provider = provider;
		
		// Only widgets are built here; the grid stays empty until setInput or recreate fills it.
		init();
	}
	
	public PropertyTableCompoundView(Composite p, PropertyTableCompoundProvider provider, int style, boolean shrink){
		_parentComposite = p;
		_style = style;
		if(provider == null)
			_provider = new PropertyTableCompoundProvider();
		else
			_provider = provider;
		_shrink = shrink;
		init();
	}
	
	/**
	 * constructor with parent composite and style
	 * @param p
	 * @param style
	 */
	public PropertyTableCompoundView(Composite p, int style){
		_parentComposite = p;
		_style = style;
		_provider = new PropertyTableCompoundProvider(); //provider default is created here
		
		init();
	}
	
	public PropertyTableCompoundView(Composite p, int style, boolean shrink){
		_parentComposite = p;
		_style = style;
		_provider = new PropertyTableCompoundProvider(); //provider default is created here
		_shrink = shrink;
		init();
	}
	
	/**
	 * create and init ui widgets, should be called only once for the whole live-cycle of the view
	 */
	private void init() {	    
		// The clipboard is not a child widget, so the dispose listener on _composite releases it.
		clipboard = new Clipboard(_parentComposite.getDisplay());
		
		_outsideComposite = new Composite(_parentComposite, SWT.BORDER);
		// A single column: the checkbox occupies the first row and the scrolled area fills the
		// rest.
		GridLayout gl = new GridLayout(1,false);
		gl.marginTop = 0; 
		gl.marginBottom = 0;
		gl.marginLeft = 0;
		gl.marginRight = 0;
		gl.marginWidth = 0;
		gl.marginHeight = 5;
		_outsideComposite.setLayout(gl);
		// INHERIT_FORCE makes the checkbox and scrolled area take this composite's background.
		_outsideComposite.setBackgroundMode(SWT.INHERIT_FORCE);
		
        _showReqBtn = new Button(_outsideComposite, SWT.CHECK);
        _showReqBtn.setText(UIMessages.AddDocumentDlg_Show_Required_Text);
        GridData gdreq = new GridData(GridData.FILL_HORIZONTAL);
        gdreq.horizontalIndent = 5;
        _showReqBtn.setLayoutData(gdreq);
		
		// V_SCROLL is always added to the caller's style, whatever style was passed.
		_scrolledComposite = new ScrolledComposite(_outsideComposite, _style | SWT.V_SCROLL);
		_scrolledComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		_composite = new Composite(_scrolledComposite, SWT.NONE);
		// Three columns match the three controls per row; titles, separators and the busy label
		// span all three.
		GridLayout l = new GridLayout(3,false);
		l.marginTop = 0; 
		l.marginBottom = 0;
		l.marginLeft = 0;
		l.marginRight = 0;
		l.marginWidth = 0;
		l.marginHeight = 0;
		_composite.setLayout(l);
		_composite.setBackgroundMode(SWT.INHERIT_DEFAULT);

		// Releases the clipboard and popup menu together with the content composite, since neither
		// is disposed by disposing its children.
		_composite.addDisposeListener(new DisposeListener(){

			@Override
			public void widgetDisposed(DisposeEvent e) {
				if( clipboard != null && !clipboard.isDisposed()){
					clipboard.dispose();
				}
				
				if(popMenu != null && ! popMenu.isDisposed()){
					popMenu.dispose();
				}
			}});
		
        // Toggling the checkbox makes the provider filter to required properties and rebuilds
        // synchronously from already loaded data, without rerunning the loading job.
        _showReqBtn.addSelectionListener(new SelectionAdapter(){
        	public void widgetSelected(SelectionEvent e){
        		super.widgetSelected(e);
        		_onlyShowReq = _showReqBtn.getSelection();
        		_provider.setOnlyShowReq(_onlyShowReq);
                
        		create(); //build the ui
        		postCreate();
        		
        		delayLoadFinishCallBack();	
        	}
        });
	}
	

	/**
	 * create the busy indicator for composite
	 */
	private void createBusyIndicator(){
		// Old rows and titles are disposed first, so the busy label is the only child of the grid.
		resetSubWidgets();
		
		//display busy indicator
		CLabel waitingLabel = new CLabel (_composite, SWT.NONE);
		waitingLabel.setText (UIMessages.Quickr_PendingUpdateAdapter_PendingLabel);
		waitingLabel.setImage (UiPlugin.getImage ("LOADING_INDICATOR"));
		GridData d = new GridData (GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		d.horizontalSpan = 3;
		waitingLabel.setLayoutData (d);
	}
	
	/**
	 * reset property table.  
	 */
	private void resetSubWidgets() {
		// Disposes every child of the grid (titles, separators, rows or busy label); the lists are
		// created lazily so this works before the first build.
		Control[] cs = _composite.getChildren();
		if(cs != null){
			if(cs.length > 0 ){
				for(int i = 0; i < cs.length; i++){
					if(cs[i] != null && !cs[i].isDisposed()){
						cs[i].dispose();
					}
				}
			}
		}
		
		if(popMenu!= null && !popMenu.isDisposed()){
			popMenu.dispose();
		}
		
		if(controlList == null){
			controlList = new ArrayList();
		}
		controlList.clear();
		
		if(inlineComboList == null){
			inlineComboList = new ArrayList();
		}
		inlineComboList.clear();
	}

	/**
	 * rebuild the ui component  
	 */
	public void recreate(){
		// Order matters: postCreate computes the scroll size from the widgets create just built,
		// and the hook runs after layout is ready.
		create();
		
		postCreate();
		
		delayLoadFinishCallBack();	
	}


	/**
	 * create the real property sheet table
	 */
	@SuppressWarnings("rawtypes")
	private void create() {
		// Fresh widgets show the provider's current values, so the form starts clean.
		_isDirty = false;
		
		resetSubWidgets();
		
		Assert.isNotNull(_provider);
		
		//Create Titles 	
		Object[] keys = _provider.getKeys();
		
		// Keys whose element is an empty array or not a property array get no title; with sheets A
		// (3 properties) and B (none), only A is shown.
		List tl = new ArrayList();
		
		if(keys != null && keys.length > 0 ){
			for(int i = 0; i < keys.length; i++){
				Object obj = _provider.getElement(keys[i]);
				if(obj instanceof PropertyObjectPlus[]){
					if(((PropertyObjectPlus[])obj).length > 0){
						tl.add(keys[i]);
					}
				}
				else if(obj instanceof PropertyObject[]){
					if(((PropertyObject[]) obj).length >0)
						tl.add(keys[i]);
				}
			}
		}
		
		Object[] objs = tl.toArray();
		
		titles = new Label[objs.length];
		for(int i = 0; i < titles.length; i++){
			//title
			titles[i] = new Label(_composite, SWT.WRAP );
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalIndent = 5;
			gd.horizontalSpan = 3;
			gd.verticalIndent = 10;
			titles[i].setLayoutData(gd);
			
			// The title uses the bold variant of the dialog font's first font face.
			String defaultFont = JFaceResources.getDialogFont().getFontData()[0].getName();
			titles[i].setFont(JFaceResources.getFontRegistry().getBold(defaultFont));
			titles[i].setText( (String) objs[i]);
			
			// The provider's sheet map is keyed by the title string; the ServiceData is kept as
			// the title's widget data.
			ServiceData serviceData = (ServiceData)_provider.getPropertySheets().get((String)objs[i]);
			
			titles[i].setData(serviceData);
			
			Boolean isExtracted;
			
			// A sheet with no ServiceData counts as extracted, which makes all its rows read-only;
			// a missing extracted flag counts as not extracted.
			if (serviceData == null){
				isExtracted = Boolean.TRUE;
			} else {
				isExtracted = (Boolean)(serviceData.getData(CoreMetaModel.PROPERTY_SHEET_EXTRACTED));
			}
			
			boolean localIsExtracted = false;
			
			if (isExtracted != null && isExtracted.booleanValue() == true){
				localIsExtracted = true;
			}
			
			//Separator
			Label separator = new Label( _composite, SWT.SEPARATOR | SWT.HORIZONTAL);
			GridData gds = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
			gds.horizontalIndent = 5;
			gds.widthHint = 200;
			gds.horizontalSpan = 3;
			separator.setLayoutData(gds);
			
			// Fetches the same element that passed the non-empty filter above for this title.
			PropertyObject[] os = (PropertyObject[])_provider.getElement(objs[i]);
			
			// One listener is shared by all texts of this sheet and reads the property from the
			// focused widget's data.
			FocusListener fl = new FocusListener(){

				//an empty editable date/time field shows an example value when focused
				@Override
				public void focusGained(FocusEvent e) {
					Text txt = (Text)e.widget;
					String oldValue = txt.getText();
					// Only editable, empty fields whose data is a date/time PropertyObjectPlus get
					// the example; filled or read-only fields are left alone.
					if( txt.getEditable() && ((oldValue == null) || (oldValue.length() == 0)) ) {
						Object po = txt.getData();
						if( (po != null) && (po instanceof PropertyObjectPlus) ) {
							PropertyObjectPlus pop = (PropertyObjectPlus)po;
							if( PropertySheetHandler.isDateTimeField(pop) ) {
								String exampleStr = PropertySheetHandler.getTypeExample(pop);
								txt.setText(exampleStr);								
							}
						}
					}
				}

				@Override
				public void focusLost(FocusEvent e) {
				}};
			
			for(int j = 0; j < os.length; j++){
				// Each property adds its star label, name label and text to controlList in this
				// order, which keeps the triple layout intact.
				Label label = new Label( _composite, SWT.WRAP );
				GridData g = new GridData(GridData.HORIZONTAL_ALIGN_END);
				g.widthHint = 5;
				g.horizontalIndent = 5;
				label.setLayoutData(g);
				label.setData(KEY_INDEX, new Integer(i));
				
				controlList.add(label);
				
				Label plabel = new Label( _composite, SWT.WRAP );
				GridData pg = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
				pg.widthHint = 100;
				plabel.setLayoutData(pg);
				plabel.setData(KEY_INDEX, new Integer(i));
				
				controlList.add(plabel);
				
				final Text text = new Text(_composite, SWT.BORDER);
				GridData ng = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
				ng.widthHint = 200;
				text.setLayoutData(ng);
				text.setData(KEY_INDEX, Integer.valueOf(i));
				// Stored unconverted, so a null flag is kept as null and setEditable treats it as
				// not extracted.
				text.setData(extractKey, isExtracted);
				
				text.addFocusListener(fl);
				
				controlList.add(text);
				
				if(os[j] instanceof PropertyObjectPlus){
					final PropertyObjectPlus p = (PropertyObjectPlus) os[j];
					// Required properties get a star, coloured red below; others get an empty
					// label that keeps the column aligned.
					String req = p.isRequired() ? starMark : ""; //$NON-NLS-1$
					label.setText(req); 
					
					plabel.setText((nullable(p.getLabel().getLabelValue())));
					// A text is editable only when its sheet is not extracted, the view is
					// editable and the property is not read-only.
					text.setEditable(!localIsExtracted && _editable && !p.isReadOnly());   
					
					text.setData(p);
					
					String des =  getHoverDescription(p) ;
					if(des != null)
						plabel.setToolTipText(des);
					
					// Option properties show selected option labels rather than stored values, and
					// editing goes through MultipleSelectionCombo.
					if(p.containsOption()){
						String values = nullable(p.getSelectedOptionLabels());
						text.setText(values);
						
						// An empty editable field receives the default: the stored default value
						// is mapped to its localized label for display, the value list is reset
						// and the raw default is stored; a default without a label is ignored.
						if(localIsExtracted == false && _editable && values.length() == 0){
							String defv = p.getDefaultValue();
							if(defv != null && defv.length() > 0){
								String dv = p.getOptionLabel(defv); //process localized lable:value pair
								if(dv != null) {
									text.setText(dv);
																		
									//set the default value
									p.cleanValueList();
									p.setValue(defv);								
								}
							}
						}
							
						// setValue receives the chosen labels joined by commas; each label is
						// mapped back to its option value, and labels with no matching value are
						// dropped. For "A,B" the value list is rebuilt from two lookups.
						MultipleSelectionCombo msc = new MultipleSelectionCombo(text, p.getOptionLabels(), null, p.isMultiple()){

							@Override
							public void setValue(String value) {
								text.setText(value);
								//collect values
								
								p.cleanValueList();
								String[] vs = value.toString().split(","); //$NON-NLS-1$
								
								for(int i = 0; i < vs.length; i++){
									String realValue = p.getOptionValue(vs[i]);
									if(realValue != null)
										p.setValue(realValue);
								}
								
								valueChangedCallBack(text);
								
								_isDirty = true;
							}};
						
						msc.enable();
						// The combo's editability ignores the property's own read-only flag and
						// depends only on extraction and the view's editable switch.
						msc.setEditable(localIsExtracted == false && _editable == true);
						
						if(localIsExtracted == false)
							inlineComboList.add(msc);
						
					}else{
						
						String text1 = nullable(p.getValue());
						text.setText(text1);
						
						// Empty editable non-option fields get a normalized date/time default when
						// one exists; this happens before the modify listener is attached.
						if(localIsExtracted == false && _editable && text1.length()==0){
							String defv = PropertySheetHandler.normalizeDefaultDateTime(p);  //we set this time stamp value as default one
							if(defv != null && defv.length() > 0){
								text.setText(defv);
								p.setValue(defv);
							}
						}
						
						// The listener is attached only after the initial or default text has been
						// set, so building the row does not mark the view dirty. When focusGained
						// fills an empty editable date/time field with its example, it does fire
						// this listener, which stores the example as the value and sets _isDirty.
						text.addModifyListener(new ModifyListener(){
	
							@Override
							public void modifyText(ModifyEvent e) {
								p.setValue(text.getText());
								valueChangedCallBack(text);
								
								_isDirty = true;
							}});
						
					}
					
				}else {
					// Plain PropertyObject rows are always display-only and show the name rather
					// than a localized label.
					plabel.setText((os[j].getName()));
					String value = os[j].getValue();
					text.setText(value == null ? "" : value ); //$NON-NLS-1$
					
					text.setEditable(false);
					text.setData(os[j]);
				}
				
				label.setForeground(_composite.getDisplay().getSystemColor(SWT.COLOR_RED));
				
			}
		}
	
	}


	/**
	 * build the tooltip text describing a property
	 */
	private String getHoverDescription(Object obj) {
		// Builds lines of label, optional default, data type, maximum length for string types, and
		// example, with no trailing newline; returns null for anything that is not a
		// PropertyObjectPlus.
		if(obj != null && obj instanceof PropertyObjectPlus){
			PropertyObjectPlus pop = (PropertyObjectPlus) obj;
			final String NEWLINE="\n"; //$NON-NLS-1$
			StringBuffer buffer = new StringBuffer();
			buffer.append(pop.getLabel().getLabelValue());
			buffer.append(NEWLINE);
			String defaultValue = pop.getDefaultValue();
			if(defaultValue != null && defaultValue.length() > 0){
				buffer.append(NLS.bind(UIMessages.PropertySheetView_Default_Value, pop.getDefaultValue()));
				buffer.append(NEWLINE);
			}
			buffer.append(NLS.bind(UIMessages.PropertySheetView_Data_Type, PropertySheetHandler.getTypeLabel(pop)));
			buffer.append(NEWLINE);
			// Secondary collator strength ignores case, so a data type of "String" or "STRING"
			// also gets the maximum length line.
			if(new CollatorDelegate(Collator.SECONDARY).equals("string",pop.getDataType())) {
				String maxChars = new Integer(pop.getMaxLength()).toString();
				buffer.append(NLS.bind(UIMessages.PropertySheetView_Max_Character_Count,maxChars));
				buffer.append(NEWLINE);
			}
			buffer.append(NLS.bind(UIMessages.PropertySheetView_Example,PropertySheetHandler.getTypeExample(pop)));
			return buffer.toString();
		}
		return null;
	}
	
	/**
	 * to adjust the layout according to load status and other resizing factors 
	 */
	public void postCreate() {
		// Before loading finishes, or with shrinking off, the view is always shown so the busy
		// label is visible; after loading with shrinking on, an empty or null props cache hides
		// the whole outer composite.
		Assert.isNotNull(_provider);
		Map propsCache = _provider.getPropsCache();
		if(_isLoaded ==false || _shrink == false){
			_outsideComposite.setVisible(true);
			
				_scrolledComposite.setExpandHorizontal(true);
				_scrolledComposite.setExpandVertical(true);		
				
				// The minimum size comes from the current children, so the vertical scrollbar
				// appears once rows exceed the visible height.
				_scrolledComposite.setMinSize(_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				_scrolledComposite.setContent(_composite);
		}else{
			if(propsCache != null && propsCache.size() != 0){
				_outsideComposite.setVisible(true);
				_scrolledComposite.setExpandHorizontal(true);
				_scrolledComposite.setExpandVertical(true);		
				
				_scrolledComposite.setMinSize(_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				_scrolledComposite.setContent(_composite);
			}else{
				_outsideComposite.setVisible(false);
			}
		}
	}

	/**
	 * The list is created on first use and duplicates are kept.
	 */
	public void addContentLoadListener(IContentLoadListener listener){
		if(_contentLoadListeners == null)
			_contentLoadListeners = new ArrayList();
		_contentLoadListeners.add(listener);
	}
	
	public void removeContentLoadListener(IContentLoadListener listener){
		if(_contentLoadListeners != null)
			_contentLoadListeners.remove(listener);
	}
	
	/**
	 * get content loader for actual content retrieving
	 */
	public Job getContentLoader(Object input){
		// Each call builds a new job bound to the given input and this view; the caller schedules
		// it.
		PropertySheetsLoadingJob job = new PropertySheetsLoadingJob();
		job.setContext(input, this);
		return job;
	}
	
	@SuppressWarnings("rawtypes")
	public Map getPropObjs(){
		return _provider.getPropsCache();
	}
	
	public PropertyTableCompoundProvider getProvider(){
		return _provider;
	}
	
	public void setEditable(boolean b){
		_editable = b;
		// An early return on an empty controlList also skips the combos, which only exist when
		// rows do.
		if(controlList == null || controlList.size() == 0) return;
		// Only texts whose data is a PropertyObjectPlus are recomputed; plain PropertyObject rows
		// stay read-only.
		for(int i = 2; i < controlList.size(); i+=3){
			final Text text = (Text) controlList.get(i);
			Object obj = text.getData();
			if(obj != null && obj instanceof PropertyObjectPlus){
				PropertyObjectPlus p = (PropertyObjectPlus)obj;
				Boolean extracted = (Boolean)text.getData(extractKey);
				boolean isExtracted = false;
				if (extracted != null && extracted.booleanValue() == true){
					isExtracted = true;
				}
				text.setEditable(_editable && !isExtracted && !p.isReadOnly());
			}
		}
		
		// Combos receive the flag directly, because inlineComboList already excludes combos of
		// extracted sheets.
		if(inlineComboList == null || inlineComboList.size() == 0) return;
		for(int i = 0; i < inlineComboList.size(); i++){
			MultipleSelectionCombo combo = (MultipleSelectionCombo) inlineComboList.get(i);
			combo.setEditable(b);
		}
	}
	
	public void setInput(Object object){
		_input = object;
		// Loading is reset before postCreate, so the view is shown with the busy label even when
		// shrinking is on.
		_isLoaded = false;
		
		//show the busy label
		createBusyIndicator();
		postCreate();
		
		// Rows return only when the job posts recreate to the UI thread; until then the form shows
		// just the busy label.
		getContentLoader(_input).schedule();
	}
	
	/**
	 * @return the _isLoaded
	 */
	public boolean isLoaded() {
		return _isLoaded;
	}

	public boolean isDirty() {
		return _isDirty;
	}
	
	public Map getPropertySheets(){
		return _propertySheets;
	}
	

	/**
	 * get the outside composite that holds the show required button and the scrolledComposite
	 * @return
	 */
	public Composite getComposite() {
		return _outsideComposite;
	}

	
	/**
	 * return a string with default value for null
	 * @param str
	 * @return
	 */
	private String nullable(String str){
		return str == null ? "" : str;   //$NON-NLS-1$
	}
	
	/**
	 * called after the property composite is loaded
	 */
	protected void delayLoadFinishCallBack() {
		
	}
	
	/**
	 * called after a new value is entered
	 * @param text
	 */
	protected void valueChangedCallBack(Text text){
		
	}
	
	/**
	 * clean up the property content to default value
	 */	
	public void cleanForm(){
		// Option fields are reset only when a default exists that maps to a label, otherwise they
		// keep their values; other fields get the default or an empty string, and setText triggers
		// their modify listener, setting the dirty flag.
		if(controlList == null || controlList.size() <= 0) return;
		for(int i = 2; i < controlList.size(); i+=3){
			Text c = (Text) controlList.get(i);
			if(c != null && ! c.isDisposed()){
				Object obj = c.getData();
				if(obj != null && obj instanceof PropertyObjectPlus ){
					PropertyObjectPlus p = (PropertyObjectPlus)obj;
					if(p.containsOption()){
						String defv = p.getDefaultValue();
						if(defv != null && defv.length() > 0){
							String dv = p.getOptionLabel(defv); //process localized lable:value pair
							if(dv != null) {
								c.setText(dv);
																	
								//set the default value
								p.cleanValueList();
								p.setValue(defv);
							}
						}
					}else{
						String defv = nullable(p.getDefaultValue());
						c.setText(defv);
						p.setValue(defv);
					}
				}
			}
		}
	}
	

	public boolean isFormFilled(){
		// Only required PropertyObjectPlus fields with empty text fail the check; a view with no
		// rows counts as filled.
		if(controlList == null || controlList.size() <= 0) return true;
		for(int i = 2; i < controlList.size(); i+=3){
			Text c = (Text) controlList.get(i);
			Object obj = c.getData();
			if(obj != null && obj instanceof PropertyObjectPlus){
				PropertyObjectPlus p = (PropertyObjectPlus)obj;
				String text = c.getText();
				if(p.isRequired() && (text == null || text.length() == 0) ){
					return false;
				}
			}
		}
		return true;
		
	}
	
	public Text findFirstErrorControl(){
		if(controlList == null || controlList.size() <= 0) return null;
		// Required fields and any non-empty optional field are validated; empty optional fields
		// are skipped, and the first invalid text in row order is returned.
		for(int i = 2; i < controlList.size(); i+=3){
			Text c = (Text) controlList.get(i);
			if(c != null && ! c.isDisposed()){
				Object obj = c.getData();
				if(obj != null && obj instanceof PropertyObjectPlus ){
					PropertyObjectPlus p = (PropertyObjectPlus)obj;
					String text = c.getText();
					if(p.isRequired() || (text != null && text.length() > 0) ){
						if(!PropertySheetHandler.isValueValid(c.getText(),p)) {
							return c;
						}
					}
				}
			}

		}
		return null;
	}
	
	/**
	 * Runs on a worker thread and hands widget work back to the UI thread, since SWT widgets may
	 * only be touched there.
	 */
	class PropertySheetsLoadingJob extends ContentLoadingJob {

		PropertySheetsLoadingJob(){
			super("Property Sheet Loading...");
		}
		
		@Override
		public boolean shouldSchedule() {
			return true;
		}
		
		@Override
		public boolean checkType(Job job) {
			return false;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			Assert.isNotNull(_provider);
			// The provider loads its data here, off the UI thread; the sheet map and loaded flag
			// are set before the UI rebuild is posted.
			_provider.setInput(_input);
			
			_propertySheets = _provider.getPropertySheets();
			_isLoaded = true;
			
			//runs in UI thread
			Display.getDefault().asyncExec(new Runnable(){

				@Override
				public void run() {
					// The view may be disposed before the job finishes; the rebuild is then
					// skipped.
					if(_composite==null || _composite.isDisposed()) return;
					// build the loaded rows in place of the busy label, and rebuild the scrolled composite size
					recreate();

				}
				
			});
			
			return Status.OK_STATUS;
		}
		
	}
}
