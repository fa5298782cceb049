/*
 * Builds a scrollable, read-only property panel for one Document: its icon and name, description,
 * tags, share count, recommendation state, modification and creation details, size, downloads,
 * version and a notification check box. createSharePropertiesPanel disposes any previous scrolled
 * area and content, creates a fresh ScrolledComposite and asks createSharePropertiesPanelInside to
 * fill it. It then sizes the scroller from the new content. The two methods share _composite: the
 * inner one replaces it with the newly built grid, which the outer one measures and installs as
 * content.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.internal.FileRelatedUtil;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Vector;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionFilter;

public class DocumentSharePropertyComposite {
	/**
	 * _parent hosts the scrolled area. _composite starts as the preview composite passed in and is
	 * replaced by the grid built on each call, so the next call disposes whichever one is current.
	 */
	Composite _parent;
	Composite _composite;
	ScrolledComposite _scrolledComposite;

	Document _document;

	public DocumentSharePropertyComposite( Composite parent, Composite previewComposite ) {
		_composite = previewComposite;
		_parent = parent;
	}

	/**
	 * Can be called again to show another document. Earlier widgets are disposed first so they do
	 * not stack up in the parent.
	 */
	public void createSharePropertiesPanel( Document document ) {
		// Painting
			Composite parent = _parent;
			
			if ( ( _scrolledComposite != null ) && ( !_scrolledComposite.isDisposed() ) ) {
				_scrolledComposite.dispose();
			}

			if ( ( _composite != null ) && ( !_composite.isDisposed() ) ) {
				_composite.dispose();
			}

			// Only vertical scrolling is set up, and with horizontal expansion on, the content is
			// stretched to the viewport width.
			_scrolledComposite = new ScrolledComposite( parent, SWT.V_SCROLL );
			_scrolledComposite.setLayoutData( new GridData( GridData.FILL_BOTH ) );

			// paint content
			createSharePropertiesPanelInside( _scrolledComposite, document );
			_scrolledComposite.setBackground( Display.getCurrent().getSystemColor( SWT.COLOR_WHITE ) );
			_scrolledComposite.setExpandHorizontal( true );
			_scrolledComposite.setExpandVertical( true );
			// set the minimum size so that the scrollbar can be rendered properly
			// based on the viewport size
			_scrolledComposite.setMinSize( _composite.computeSize( SWT.DEFAULT, SWT.DEFAULT ) );
			// Must follow createSharePropertiesPanelInside, which assigns the _composite that is
			// measured above and installed here.
			_scrolledComposite.setContent( _composite );
	}

	/**
	 * Widgets fill a three-column grid left to right. A widget with horizontalSpan 2 or 3 takes
	 * the rest of its row, so adding or removing a widget shifts every row after it. Sets
	 * _document and _composite as side effects.
	 */
	public void createSharePropertiesPanelInside( final Composite parent, Document document ) {
		_document = document;

		IActionFilter filter = (IActionFilter) _document.getAdapter( IActionFilter.class );

		_composite = new Composite( parent, SWT.NONE );

		GridLayout layout = new GridLayout( 3, false );
		layout.marginTop = 8;
		layout.marginBottom = 8;
		layout.marginLeft = 8;
		layout.marginRight = 8;
		layout.verticalSpacing = 6;
		_composite.setLayout( layout );
		_composite.setLayoutData( new GridData( GridData.FILL_BOTH ) );

		Composite composite = _composite;

		Label docIconLabel = new Label( composite, SWT.NONE );
		// A null label falls back to "." when choosing the file-type image, while the name text
		// below shows an empty string.
		Image documentImage = FileRelatedUtil.determineDocumentImage( _document.getLabel() == null ? "." : _document.getLabel(), false );
		docIconLabel.setImage( documentImage );
		GridData imgGridData = new GridData( GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER );
		// The icon sits in the first column, and its 200-pixel width hint widens that column for
		// every row below.
		imgGridData.widthHint = 200;
		docIconLabel.setLayoutData( imgGridData );

		Composite rightComposite = composite;
		
		// Label
		{
			Text label = new Text(rightComposite, SWT.READ_ONLY|SWT.BORDER);
			String labelText = (_document.getLabel() == null ) ? "" : _document.getLabel();
			label.setText(labelText);
			GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER );
			data.horizontalSpan = 2;
			data.widthHint = 400;
			label.setLayoutData( data );
		}

		Label descriptionLabel = new Label( rightComposite, SWT.NONE );
		descriptionLabel.setText( UIMessages.DocumentInfoDialog_Properties_Page_Description );
		descriptionLabel.setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING ) );

		Text description = new Text( rightComposite, SWT.MULTI|SWT.WRAP|SWT.READ_ONLY | SWT.V_SCROLL|SWT.BORDER );
		GridData descriptionData = new GridData( GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING ) ;
		descriptionData.horizontalSpan = 2;
		descriptionData.widthHint = 400;
		description.setLayoutData( descriptionData );
		String descriptionText = ( _document.getDescription() != null ) ? _document.getDescription() : "";
		description.setText( descriptionText );
		
		/** Tags Section */ 
		Label lblTags = new Label(rightComposite, SWT.NONE);
		lblTags.setImage(UiPlugin.getImage("QUICKR_SHARE_ICON"));
		lblTags.setText( UIMessages.DocumentInfoDialog_Properties_Page_Tags );
		GridData propertiesSectionData = new GridData( GridData.HORIZONTAL_ALIGN_BEGINNING );
		propertiesSectionData.verticalIndent = 6;
		lblTags.setLayoutData( propertiesSectionData );

		QuickFindWidget tagsWidget = new QuickFindWidget(rightComposite, _document.getServer().getServerUrl(), false, QuickFindWidget.MODE_FIND_TAG);
		GridData gdTags = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING ) ;
		gdTags.horizontalSpan = 2;
		gdTags.widthHint = 400;
		gdTags.verticalIndent = 6;
		tagsWidget.setLayoutData( gdTags );
		// The tags entry is read as a Vector of ServiceData. A missing entry adds no proposals.
		Vector tags = ( Vector )_document.getServiceData().getData( DocumentMetaModel.DOCUMENT_TAGS );
		
		//	Display the tags of doc through TagProposal of QuickFindWidget
		if(tags!=null){
			for(int i=0; i<tags.size(); i++) {
				TagProposal proposal = new TagProposal((ServiceData)tags.get( i ), true);
				tagsWidget.addProposal(proposal);
			}
		}
		
		final CLabel lblShare = new CLabel( rightComposite, SWT.NONE );
		lblShare.setImage(UiPlugin.getImage("QUICKR_SHARE_ICON"));
		lblShare.setText(NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_Share_With_Count,
					(Integer)_document.getServiceData().getData( DocumentMetaModel.DOCUMENT_SHARE_RANK )));
		propertiesSectionData = new GridData( GridData.HORIZONTAL_ALIGN_BEGINNING );
		propertiesSectionData.verticalIndent = 6;
		lblShare.setLayoutData( propertiesSectionData );
		
		// add details link
		Link shareDetailsLink = new Link(rightComposite, SWT.NONE);
		shareDetailsLink.setText(UIMessages.DocumentInfoDialog_Properties_Page_Details_Link);
		GridData gdshare = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gdshare.horizontalSpan = 2;
		gdshare.verticalIndent = 6;
		shareDetailsLink.setLayoutData( gdshare );
		
		// The share details link keeps its grid cells but is hidden unless the filter reports
		// SHARE_ENABLE as true, so the rows after it do not shift.
		boolean shareEnable = filter.testAttribute( _document, "SHARE_ENABLE", Boolean.
				toString( true ) );
		shareDetailsLink.setVisible(shareEnable);

		// Show Recommendation details
		if ( _document.getServiceData().getData( DocumentMetaModel.DOCUMENT_RECOMMENDATION_RANK ) != null ) {
			// A nested two-column composite spanning the full row holds the star and the
			// recommendation message.
			Composite recommendComposite = new Composite( rightComposite, SWT.NONE );
			GridData recommendCompositeData = new GridData( GridData.FILL_HORIZONTAL );
			recommendCompositeData.horizontalSpan = 3;
			recommendComposite.setLayoutData( recommendCompositeData );
			recommendComposite.setLayout( new GridLayout( 2, false ) );

			Label ImageLabel = new Label( recommendComposite, SWT.NONE );
			ImageLabel.setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_CENTER ) );
			int starRank = ( Integer )_document.getServiceData().getData( DocumentMetaModel.DOCUMENT_RECOMMENDATION_RANK );
			// A rank above zero shows the active star, and zero or below shows the disabled one.
			if ( starRank > 0 ) {
				ImageLabel.setImage( UiPlugin.getImage( "STAR_LARGE" ) );
			}
			else {
				ImageLabel.setImage( UiPlugin.getImage( "STAR_LARGE_DISABLE" ) );
			}
			Link link = new Link( recommendComposite, SWT.NONE );
			boolean recommended = ( (Boolean)_document.getServiceData().getData( DocumentMetaModel.DOCUMENT_RECOMMENDATION ) ).booleanValue();

			// The message depends on the recommendation flag and the rank. Not recommended with
			// rank 0 gives Recommend1, and recommended with rank 1 gives Recommend2. Not
			// recommended with rank 3 gives Recommend3 bound with 3, and recommended with rank 3
			// gives Recommend4 bound with 3. Any other combination, such as recommended with rank
			// 0 or any negative rank, throws IllegalStateException.
			if ( recommended == false && starRank == 0 ) {
				link.setText( UIMessages.DocumentInfoDialog_Properties_Page_Recommend1 );
			}
			else if ( recommended == true && starRank == 1 ) {
				link.setText( UIMessages.DocumentInfoDialog_Properties_Page_Recommend2 );
			}
			else if ( recommended == false && starRank > 0 ) {
				link.setText( NLS.bind( UIMessages.DocumentInfoDialog_Properties_Page_Recommend3, new Integer( starRank ) ) );
			}
			else if ( recommended == true && starRank > 1 ) {
				link.setText( NLS.bind( UIMessages.DocumentInfoDialog_Properties_Page_Recommend4, new Integer( starRank ) ) );
			}
			else
				throw new IllegalStateException();

			link.setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_BEGINNING ) );
		}

		// Add a separator
		Label separator = new Label(rightComposite, SWT.SEPARATOR | SWT.HORIZONTAL);
		// Spans all three columns so the separator runs the full width.
		GridData gdSep = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_CENTER);
		gdSep.horizontalSpan = 3;
		gdSep.verticalIndent = 5;
		separator.setLayoutData( gdSep );

		// Add modification
		Label modifiedLabel = new Label(rightComposite, SWT.NONE);
		modifiedLabel.setText( UIMessages.DocumentInfoDialog_Properties_Page_Modified );

		GridData modifiedLabelGd = new GridData( GridData.HORIZONTAL_ALIGN_BEGINNING );
		modifiedLabelGd.verticalIndent = 10;
		modifiedLabel.setLayoutData( modifiedLabelGd );

		// The value label is created even when there is no modification time, so the row keeps its
		// three cells and the grid stays aligned.
		Label modifiedValueLabel = new Label(rightComposite, SWT.NONE);

		if ( _document.getLastModified() != null ) {
			String modifiedTime = DateFormat.getDateTimeInstance().format( _document.getLastModified().getTime() );
			modifiedValueLabel.setText( modifiedTime );
		}

		modifiedLabelGd = new GridData( GridData.HORIZONTAL_ALIGN_BEGINNING );
		modifiedLabelGd.verticalIndent = 10;
		modifiedValueLabel.setLayoutData( modifiedLabelGd );

		Label modifiedUserLabel = new Label(rightComposite, SWT.NONE);
		String modifiedUserName = (_document.getLastModifierName() != null ) ? _document.getLastModifierName() : "";
		modifiedUserLabel.setText( modifiedUserName );
		modifiedLabelGd = new GridData( GridData.HORIZONTAL_ALIGN_BEGINNING );
		modifiedLabelGd.verticalIndent = 10;
		modifiedUserLabel.setLayoutData( modifiedLabelGd );

		// Add Created section
		Label createdLabel = new Label(rightComposite, SWT.NONE);
		createdLabel.setText( UIMessages.DocumentInfoDialog_Properties_Page_Added );
		createdLabel.setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_BEGINNING ) );

		Label createdValueLabel = new Label(rightComposite, SWT.NONE);
		if ( _document.getCreated() != null ) {
			String createTime = DateFormat.getDateTimeInstance().format( _document.getCreated().getTime() );
			createdValueLabel.setText( createTime );
		}
		createdValueLabel.setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_BEGINNING ) );

		Label createdUser = new Label(rightComposite, SWT.NONE);
		String createdUserName = (_document.getCreatorName() != null ) ? _document.getCreatorName() : "";
		createdUser.setText( createdUserName );
		createdUser.setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_BEGINNING ) );
		
		/** Size */
		Object property = _document.getServiceData().getData( DocumentMetaModel.DOCUMENT_DATA_LENGTH );
		// The size row exists only when a data length is present, and its value spans two columns
		// to complete the row. NumberFormat.format throws IllegalArgumentException if the value is
		// not a Number.
		if(property!= null){
			Label sizeLabel = new Label(rightComposite, SWT.NONE);
			sizeLabel.setText( UIMessages.DocumentInfoDialog_Properties_Page_Size );
			sizeLabel.setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_BEGINNING ) );
			// Groups digits for the default locale, so 12345 becomes 12,345 in an English locale.
			// The result is then bound into the size-unit message.
			String kbSize = NumberFormat.getInstance().format(property);
			
			Label value = new Label(rightComposite, SWT.NONE);
			value.setText( NLS.bind( UIMessages.DocumentInfoDialog_Properties_Page_SizeUnit, kbSize ) );
			GridData seconadLabelData = new GridData( GridData.HORIZONTAL_ALIGN_BEGINNING );
			seconadLabelData.horizontalSpan = 2;
			value.setLayoutData( seconadLabelData );
		}
		
		Label downloadsLabel = new Label(rightComposite, SWT.NONE);
		downloadsLabel.setText( UIMessages.DocumentInfoDialog_Properties_Page_Downloads );
		downloadsLabel.setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_BEGINNING ) );

		Label downloadsValue = new Label(rightComposite, SWT.NONE);
		Integer downloadRank = ( Integer )_document.getServiceData().getData( DocumentMetaModel.DOCUMENT_DOWNLOAD_RANK );
		// A missing download rank leaves the value empty, but the label, value and details link
		// still fill the row.
		downloadsValue.setText( ( downloadRank != null ) ? NumberFormat.getInstance().format( downloadRank.intValue() ) : "" );
		downloadsValue.setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_BEGINNING ) );

		Link detailsLink = new Link( rightComposite, SWT.NONE );
		detailsLink.setText( UIMessages.DocumentInfoDialog_Properties_Page_Details_Link );
		detailsLink.setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_BEGINNING ) );
		
		/** Version */
		Integer versionRank = ( Integer )_document.getServiceData().getData( DocumentMetaModel.DOCUMENT_VERSION_RANK );
		// The version label, number and details link form one full row, added only when a version
		// rank exists.
		if(versionRank!=null){
			Label versionLabel = new Label( rightComposite, SWT.NONE);
			versionLabel.setText( UIMessages.DocumentInfoDialog_Properties_Page_Version );
			versionLabel.setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_BEGINNING ) );

			Label ver = new Label( rightComposite, SWT.NONE);
			ver.setText( NumberFormat.getInstance().format(versionRank.intValue()) );
			ver.setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_BEGINNING ) );
			
			Link versionDetailsLink = new Link( rightComposite, SWT.NONE );
			versionDetailsLink.setText( UIMessages.DocumentInfoDialog_Properties_Page_Details_Link );
			versionDetailsLink.setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_BEGINNING ) );
		}
		
		{
			// Add a separator
			Label separator2 = new Label(rightComposite, SWT.SEPARATOR | SWT.HORIZONTAL);
			GridData gdSep2 = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_CENTER);
			gdSep2.horizontalSpan = 3;
			gdSep2.verticalIndent = 5;
			separator2.setLayoutData( gdSep2 );
		}
		
		/** Notification Section */
		Object notification = _document.getServiceData().getData(DocumentMetaModel.DOCUMENT_NOTIFICATION);
		// The notification entry is read as a Boolean that sets the check box's initial state.
		// Without an entry, no check box is created.
		if ( notification != null ) {
			final Button btnSubscribe = new Button( rightComposite, SWT.CHECK );
			btnSubscribe.setText( UIMessages.DocumentInfoDialog_Properties_Page_Notification);
			GridData propertiesSectionData2 = new GridData( GridData.HORIZONTAL_ALIGN_BEGINNING );
			propertiesSectionData2.horizontalSpan = 3;
			propertiesSectionData2.verticalIndent = 5;
			btnSubscribe.setLayoutData( propertiesSectionData2 );
			btnSubscribe.setSelection((Boolean)notification);	
		}
		
			lblShare.setText( NLS.bind( UIMessages.DocumentInfoDialog_Properties_Page_Share_With_Count, (Integer)_document.getServiceData().getData( DocumentMetaModel.DOCUMENT_SHARE_RANK )) );
		
		// Lays out the finished grid once every row has been added.
		composite.layout();
	}
}
