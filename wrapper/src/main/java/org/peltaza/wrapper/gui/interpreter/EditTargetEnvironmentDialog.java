/*
 * Modal Swing dialog that creates a new output writer or edits an existing one, choosing among
 * five writer kinds: XML, XSLT, job-offer ontology, RDF via Sesame, and SQL database. All five
 * settings panels are built up front, and the type combo box shows only the panel that matches the
 * selection. In edit mode the constructor loads the given writer into the widgets and locks the
 * type. OK validates the name, then either constructs a writer from the visible panel or copies
 * the panel values into the existing writer. The caller reads the outcome through getOutputWriter
 * and isCanceled.
 */
package org.peltaza.wrapper.gui.interpreter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.xml.transform.TransformerConfigurationException;

import org.peltaza.wrapper.framework.writer.DbOutputWriterFacade;
import org.peltaza.wrapper.framework.writer.IOutputWriter;
import org.peltaza.wrapper.framework.writer.JobOfferOntologyOutputWriter;
import org.peltaza.wrapper.framework.writer.SesameOutputWriterFacade;
import org.peltaza.wrapper.framework.writer.XMLOutputWriter;
import org.peltaza.wrapper.framework.writer.XSLTOutputWriterFacade;
import org.peltaza.wrapper.gui.helpers.WidgetGenerator;

/**
 * Blocks its caller while shown because it is modal; the result stays in the writer and isCanceled
 * fields after dispose.
 */
public class EditTargetEnvironmentDialog extends JDialog {
    /**
     * Instance strings used three ways: as the combo box items, as the titled borders of the
     * panels, and as the keys compared in the type listener, fillDialog and the OK handler, so a
     * value changed here must stay identical everywhere.
     */
    String TARGET_ENV_XML = "XML";
    String TARGET_ENV_XSLT = "XSLT";
    String TARGET_ENV_ONT_JOBOFFER = "Ontology-JobOffer";
    String TARGET_ENV_ONT_RDF = "Ontology-RDF";
    String TARGET_ENV_SQLDB = "SQL Database";

    /**
     * Used only by the OK handler to reject a name that another target environment already uses.
     */
    private TargetEnvironmentsDialog owner = null;

    private JTextField nameTextField = null;
    /**
     * Its selected string decides which panel is visible and which writer class OK builds or casts
     * to.
     */
    private JComboBox typeComboBox = null;

    private XMLPanel xmlPanel = null;
    private XSLTPanel xsltPanel = null;
    private OntologyPanelJobOffer ontoPanelJobOffer = null;
	private OntologyPanelRDF ontoPanelRDF = null;
	private SQLDbPanel dbPanel = null;
	

    /**
     * Stays null in add mode until OK succeeds. In edit mode it is the caller's writer, which OK
     * changes in place rather than replacing.
     */
    private IOutputWriter writer = null;
    /**
     * Must be set before initDialog runs, because getTypeComboBox reads it once, when it first
     * builds the combo box.
     */
    private boolean isEdit = false;
    /**
     * Set by Cancel and by closing the window. OK never sets it, so after a successful OK it keeps
     * its earlier value.
     */
    private boolean isCanceled = false;

    /**
     * Create add target environment dialog
     * @param sourceDialog
     */
    public EditTargetEnvironmentDialog(TargetEnvironmentsDialog sourceDialog) {
        owner = sourceDialog;

        initDialog();
    }

    /**
     * Create edit target environment dialog
     * @param sourceDialog
     * @param writer
     */
    public EditTargetEnvironmentDialog(TargetEnvironmentsDialog sourceDialog, IOutputWriter writer) {
        owner = sourceDialog;
        this.writer = writer;
        // Set before initDialog so the combo box is built disabled; an editor cannot switch an
        // existing writer to a different class.
        isEdit = true;

        initDialog();
        // Runs after initDialog because fillDialog uses the widget fields directly, and they are
        // only non-null once the content pane has been built.
        fillDialog(writer.toString());
    }

    /**
     * In add mode this returns null after Cancel, after a window close, or before OK succeeds. In
     * edit mode it returns the same writer object that was passed in.
     */
    public IOutputWriter getOutputWriter () {
        return writer;
    }

    /**
     * The window is 400x250 at a fixed screen position. Because the dialog is modal,
     * setVisible(true) on it returns only after OK or Cancel calls dispose or the window is
     * closed.
     */
    private void initDialog() {
        setSize(400, 250);
        setModal(true);
        setLocation(270, 80);
        setTitle("Add/Edit Target Environment");
        // closing the window cancels, as the Cancel button does
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                isCanceled = true;
            }
        });
        // Building the content pane creates every widget through the lazy getters, which fills the
        // fields that the OK handler and fillDialog read directly.
        setContentPane(createContentPane() );
    }

    private JPanel createContentPane() {
        JPanel cp = new JPanel(new BorderLayout());
        cp.add(createDialogWidgets(), BorderLayout.CENTER);
        cp.add(createDialogControls(), BorderLayout.SOUTH);

        return cp;
    }

    /**
     * All five panels are added, but only the XML panel starts visible, which matches the combo
     * box's first item, XML; the other four getters hide their panels on creation.
     */
    private Component createDialogWidgets() {
        JPanel mainPanel = new JPanel();
        mainPanel.add(createNameTypePanel());
        mainPanel.add(getXmlPanel());
        mainPanel.add(getXsltPanel());
        mainPanel.add(getOntologyPanelJobOffer());
        mainPanel.add(getOntologyPanelRDF());
        mainPanel.add(getSQLDbPanel());

        return mainPanel;
    }

    private Component createNameTypePanel() {
        JPanel panel = new JPanel();
        panel.add(new JLabel("Name: "));
        panel.add(getNameTextField());
        panel.add(new JLabel("Type: "));
        panel.add(getTypeComboBox());

        return panel;
    }

    /**
     * Lazily created once; later calls return the same field, so the OK handler and fillDialog
     * read the one instance that is on screen.
     */
    private JTextField getNameTextField() {
        if (nameTextField == null) {
            nameTextField = (JTextField) WidgetGenerator.createTextField(140, 20, "");
        }

        return nameTextField;
    }

    private JComboBox getTypeComboBox() {
        if (typeComboBox == null) {
            // The order sets the default selection: the first item, XML, is selected when the box
            // is created.
            String[] items = new String[] 
                                        {TARGET_ENV_XML,
            							TARGET_ENV_XSLT,
                                        TARGET_ENV_ONT_JOBOFFER,
                                        TARGET_ENV_ONT_RDF,
                                        TARGET_ENV_SQLDB}; 
            typeComboBox =
                (JComboBox) WidgetGenerator.createComboBox(110, 20, Arrays.asList(items));
            // Disabled in edit mode, which keeps the selected type equal to the writer's class;
            // the casts in the OK handler depend on that.
            typeComboBox.setEnabled(!isEdit);
            // Each branch shows exactly one panel and hides the other four. A selection that
            // matches none of the five constants leaves visibility unchanged.
            typeComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JComboBox comboBox = (JComboBox) e.getSource();
                    String type =(String) comboBox.getSelectedItem();
                    if (TARGET_ENV_XML.equals(type)) {
                        getOntologyPanelJobOffer().setVisible(false);
                        getOntologyPanelRDF().setVisible(false);
                        getXsltPanel().setVisible(false);
                        getXmlPanel().setVisible(true);
                        getSQLDbPanel().setVisible(false);
                    }
                    else if (TARGET_ENV_XSLT.equals(type)) {
                    	
                        getOntologyPanelJobOffer().setVisible(false);
                        getOntologyPanelRDF().setVisible(false);
                        getXsltPanel().setVisible(true);
                        getXmlPanel().setVisible(false);
                        getSQLDbPanel().setVisible(false);
                    }
                    else if (TARGET_ENV_ONT_JOBOFFER.equals(type)) {
                    	
                        getOntologyPanelJobOffer().setVisible(true);
                        getOntologyPanelRDF().setVisible(false);
                        getXsltPanel().setVisible(false);
                        getXmlPanel().setVisible(false);
                        getSQLDbPanel().setVisible(false);
                    }
                    else if (TARGET_ENV_ONT_RDF.equals(type)) {
                    	
                        getOntologyPanelJobOffer().setVisible(false);
                        getOntologyPanelRDF().setVisible(true);
                        getXsltPanel().setVisible(false);
                        getXmlPanel().setVisible(false);
                        getSQLDbPanel().setVisible(false);
                    }
                    else if (TARGET_ENV_SQLDB.equals(type)) {
                    	
                        getOntologyPanelJobOffer().setVisible(false);
                        getOntologyPanelRDF().setVisible(false);
                        getXsltPanel().setVisible(false);
                        getXmlPanel().setVisible(false);
                        getSQLDbPanel().setVisible(true);
                    }
                }
            });

        }

        return typeComboBox;
    }

    /**
     * Unlike the other panel getters, this one leaves the panel visible, because XML is the
     * default type.
     */
    public XMLPanel getXmlPanel() {
        if (xmlPanel == null) {
            xmlPanel = new XMLPanel();
        }

        return xmlPanel;
    }
    public XSLTPanel getXsltPanel () {
        if (xsltPanel == null) {
            xsltPanel = new XSLTPanel();
        }

        return xsltPanel;
    }

    /**
     * Hidden on creation; it becomes visible only when its type is selected or an edited writer is
     * of this class.
     */
    public OntologyPanelJobOffer getOntologyPanelJobOffer() {
        if (ontoPanelJobOffer == null) {
            ontoPanelJobOffer = new OntologyPanelJobOffer();
            ontoPanelJobOffer.setVisible(false);
        }

        return ontoPanelJobOffer;
    }

    public OntologyPanelRDF getOntologyPanelRDF() {
        if (ontoPanelRDF == null) {
            ontoPanelRDF = new OntologyPanelRDF();
            ontoPanelRDF.setVisible(false);
        }

        return ontoPanelRDF;
    }

    public SQLDbPanel getSQLDbPanel() {
        if (dbPanel == null) {
            dbPanel = new SQLDbPanel();
            dbPanel.setVisible(false);
        }

        return dbPanel;
    }
    
    
    /**
     * The raised bevel border separates the OK and Cancel row at the bottom of the dialog from the
     * panel area above it.
     */
    private Component createDialogControls() {
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createRaisedBevelBorder());
        panel.add( createButtonOk() );
        panel.add( createButtonCancel() );

        return panel;
    }

    /**
     * Any failure leaves the dialog open with its inputs kept. Only a handler run that reaches
     * dispose closes it.
     */
    private JButton createButtonOk() {
        JButton btnOk = new JButton("OK");
        btnOk.setIcon(new ImageIcon(
            getClass().getResource("/jlfgr/dialogButtonGraphics/Ok16.gif")));
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	try {
	                String name = nameTextField.getText();
	                // Only the exact empty string is rejected; a name of spaces such as "  "
	                // passes.
	                if (name.equals("")) {
	                    JOptionPane.showMessageDialog(EditTargetEnvironmentDialog.this,
	                        "Name of output writer is empty",
	                        "Add/Edit Target environments",
	                        JOptionPane.WARNING_MESSAGE);
	                    return;
	                }
	
	                // The duplicate check is skipped only when editing and keeping the writer's
	                // current name. Editing "db1" and leaving it "db1" passes, but renaming it to
	                // an existing "xml1", or adding a new "xml1", shows the warning.
	                if ((!isEdit || !name.equals(writer.getName())) && owner.containsWriter(name)) {
	                    JOptionPane.showMessageDialog(EditTargetEnvironmentDialog.this,
	                        "Target environment '" + name + "' already exists",
	                        "Add/Edit Target environments",
	                        JOptionPane.WARNING_MESSAGE);
	                    return;
	                }
	
	                // When writer is null (add mode) a new writer of the selected class is
	                // constructed from the visible panel's values. Otherwise the existing writer
	                // is renamed and updated in place, and the cast matches because the type is
	                // locked in edit mode.
	                String type =(String) typeComboBox.getSelectedItem();
	                if (TARGET_ENV_XML.equals(type)) {
	                    String xmlFile = xmlPanel.getXmlFile();
	                    String rootElement = xmlPanel.getRootElement();
	                    if (writer == null) {
	                        writer = new XMLOutputWriter(name, xmlFile, rootElement);
	                    } 
	                    else {
	                        ((XMLOutputWriter) writer).setName(getNameTextField().getText());
	                        // The panel copies its fields into the existing writer's setters
	                        // instead of building a new object, so the caller's reference stays
	                        // valid.
	                        getXmlPanel().fillWriter((XMLOutputWriter) writer);
	                    }
	                }
	                else if (TARGET_ENV_XSLT.equals(type)) {
	                    String outFile = xsltPanel.getOutFile();
	                    String xslFile = xsltPanel.getXslFile();
	                    if (writer == null) {
	                        writer = new XSLTOutputWriterFacade(name, outFile, xslFile);
	                    } 
	                    else {
	                        ((XSLTOutputWriterFacade) writer).setName(getNameTextField().getText());
	                        // fillWriter declares TransformerConfigurationException and
	                        // FileNotFoundException; they reach the catch below and leave the
	                        // dialog open.
	                        getXsltPanel().fillWriter((XSLTOutputWriterFacade) writer);
	                    }
	                }
	                else if (TARGET_ENV_ONT_JOBOFFER.equals(type)) {
	                    String configFile = ontoPanelJobOffer.getConfigFile();
	                    String transformerFile = ontoPanelJobOffer.getTransformerFile();
	                    
	                    if (writer == null) {
	                        writer = new JobOfferOntologyOutputWriter(name, configFile,
	                            transformerFile);
	                    } 
	                    else {
	                        ((JobOfferOntologyOutputWriter) writer).setName(getNameTextField().getText());
	                        getOntologyPanelJobOffer().fillWriter((JobOfferOntologyOutputWriter) writer);
	                    }
	                }
	                else if (TARGET_ENV_ONT_RDF.equals(type)) {
	                    String sesameRepositoryAccessConfigFile = ontoPanelRDF.getSesameRepositoryAccessConfigFile();
	                    String rdfTemplateMappingFile = ontoPanelRDF.getRdfTemplateMappingFile();
	                    String baseUri = ontoPanelRDF.getBaseUri();
	                    
	                    if (writer == null) {
	                        writer = new SesameOutputWriterFacade(name, sesameRepositoryAccessConfigFile,
	                        		rdfTemplateMappingFile, baseUri);
	                    } 
	                    else {
	                        ((SesameOutputWriterFacade) writer).setName(getNameTextField().getText());
	                        getOntologyPanelRDF().fillWriter((SesameOutputWriterFacade) writer);
	                    }
	                }
	                else if (TARGET_ENV_SQLDB.equals(type)) {
	                    String databaseAccessConfigFile = dbPanel.getDatabaseAccessConfigFile();
	                    String databaseMappingFile = dbPanel.getDatabaseMappingFile();
	                    // Integer.valueOf on the buffer size text throws NumberFormatException for
	                    // text such as "" or "abc". The catch then reports it before any writer is
	                    // created.
	                    int buffSize = dbPanel.getBuffSize();
	                    
	                    if (writer == null) {
	                        writer = new DbOutputWriterFacade(name, databaseAccessConfigFile,
	                        	databaseMappingFile, buffSize);
	                    } 
	                    else {
	                        writer.setName(getNameTextField().getText());
	                        // In edit mode the name and any setters called before an exception
	                        // have already been applied to the writer when the error dialog
	                        // appears.
	                        getSQLDbPanel().fillWriter((DbOutputWriterFacade) writer);
	                    }
	                }
	                
                    // Reached only when no warning returned early and nothing threw, so the dialog
                    // closes only on valid input.
                    dispose();
            	} 
                catch (Exception ex) {
                    // The exception object itself is passed as the message, so the dialog shows
                    // its toString text. In add mode, if a constructor threw, writer is still
                    // null.
                    JOptionPane.showMessageDialog(EditTargetEnvironmentDialog.this,
                    		ex,
                        "Error in creating output writer",
                        JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        return btnOk;
    }

    /**
     * Cancel leaves writer untouched: it is null in add mode and unchanged in edit mode.
     */
    private JButton createButtonCancel() {
        JButton btnCancel = new JButton("Cancel");
        btnCancel.setIcon(new ImageIcon(
            getClass().getResource("/jlfgr/dialogButtonGraphics/Cancel16.gif")));
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Must be set before dispose so the flag is already true when the caller's modal
                // call returns.
                isCanceled = true;
                dispose();
            }
        });

        return btnCancel;
    }


    /**
     * Receives the text of writer.toString() from the edit constructor and puts it in the name
     * field. It sets panel visibility here as well, instead of relying on the combo box listener.
     * If the writer is none of the five classes, nothing is filled in and the XML panel stays
     * showing.
     */
    private void fillDialog(String name) {
        if (writer instanceof XMLOutputWriter) {
            nameTextField.setText(name);
            typeComboBox.setSelectedItem(TARGET_ENV_XML);
            ontoPanelJobOffer.setVisible(false);
            ontoPanelRDF.setVisible(false);
            xsltPanel.setVisible(false);
            dbPanel.setVisible(false);
            xmlPanel.setVisible(true);
            xmlPanel.fillPanel((XMLOutputWriter) writer);
        }
        else if (writer instanceof XSLTOutputWriterFacade) {
            nameTextField.setText(name);
            typeComboBox.setSelectedItem(TARGET_ENV_XSLT);
            ontoPanelJobOffer.setVisible(false);
            ontoPanelRDF.setVisible(false);
            xmlPanel.setVisible(false);
            dbPanel.setVisible(false);
            xsltPanel.setVisible(true);
            xsltPanel.fillPanel((XSLTOutputWriterFacade) writer);
        }
        else if (writer instanceof JobOfferOntologyOutputWriter) {
            nameTextField.setText(name);
            typeComboBox.setSelectedItem(TARGET_ENV_ONT_JOBOFFER);
            xmlPanel.setVisible(false);
            ontoPanelRDF.setVisible(false);
            xsltPanel.setVisible(false);
            dbPanel.setVisible(false);
            ontoPanelJobOffer.setVisible(true);
            ontoPanelJobOffer.fillPanel((JobOfferOntologyOutputWriter) writer);
        }
        else if (writer instanceof SesameOutputWriterFacade) {
            nameTextField.setText(name);
            typeComboBox.setSelectedItem(TARGET_ENV_ONT_RDF);
            xmlPanel.setVisible(false);
            ontoPanelJobOffer.setVisible(false);
            xsltPanel.setVisible(false);
            dbPanel.setVisible(false);
            ontoPanelRDF.setVisible(true);
            ontoPanelRDF.fillPanel((SesameOutputWriterFacade) writer);
        }
        else if (writer instanceof DbOutputWriterFacade) {
            nameTextField.setText(name);
            typeComboBox.setSelectedItem(TARGET_ENV_SQLDB);
            xmlPanel.setVisible(false);
            ontoPanelJobOffer.setVisible(false);
            xsltPanel.setVisible(false);
            ontoPanelRDF.setVisible(false);
            dbPanel.setVisible(true);
            dbPanel.fillPanel((DbOutputWriterFacade) writer);
        }
    }


    /**
     * A non-static inner panel, so it can read the outer instance's TARGET_ENV_XML for its border
     * title.
     */
    class XMLPanel extends JPanel {
        private JTextField xmlFile = null;
        private JTextField rootElement = null;

        /**
         * The text fields are created before initPanel because initPanel adds them to the layout.
         */
        public XMLPanel() {
            xmlFile = new JTextField();
            rootElement = new JTextField();
            initPanel();
        }

        public String getRootElement() {
            return rootElement.getText();
        }

        public String getXmlFile () {
            return xmlFile.getText();
        }

        /**
         * BoxLayout along the Y axis stacks each label directly above its field. Panels with two
         * fields use a preferred height of 100 and panels with three use 140.
         */
        private void initPanel () {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            
            setPreferredSize(new Dimension(390, 100));
            setBorder(BorderFactory.createTitledBorder(TARGET_ENV_XML));

            add(new JLabel("XML file:"));
            add(WidgetGenerator.createFileChoosedTextField(
                xmlFile, 
                false));
            
            
            add(new JLabel("Root element:"));
            add(rootElement);
        }

        /**
         * Loads the writer's file name and root element into the fields; fillWriter below copies
         * them back in the same pairing.
         */
        public void fillPanel (XMLOutputWriter writer) {
            xmlFile.setText(writer.getFileName());
            rootElement.setText(writer.getRootElementName());
        }

        public void fillWriter (XMLOutputWriter writer) {
            writer.setFileName(getXmlFile());
            writer.setRootElementName(getRootElement());
        }
    }

    /**
     * Settings for the XSLT writer: an output file and a stylesheet file, each wrapped by
     * WidgetGenerator's file-choosing field.
     */
    class XSLTPanel extends JPanel {
        private JTextField outFile = null;
        private JTextField xslFile = null;

        public XSLTPanel() {
            outFile = new JTextField();
            xslFile = new JTextField();
            initPanel();
        }

        public String getXslFile() {
            return xslFile.getText();
        }

        public String getOutFile() {
            return outFile.getText();
        }
        private void initPanel () {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

            setPreferredSize(new Dimension(390, 100));
            setBorder(BorderFactory.createTitledBorder(TARGET_ENV_XSLT));

            add(new JLabel("Output file:"));
            add(WidgetGenerator.createFileChoosedTextField(
                outFile, 
                false));
            add(new JLabel("Xsl file:"));
            add(WidgetGenerator.createFileChoosedTextField(
                    xslFile, 
                    true));
        }

        /**
         * Loads the writer's output file and stylesheet file names; fillWriter sends them back
         * through the matching setters.
         */
        public void fillPanel (XSLTOutputWriterFacade writer) {
            outFile.setText(writer.getFileName());
            xslFile.setText(writer.getXslFileName());
        }

        /**
         * The checked exceptions declared here reach the OK handler's catch. If setFileName
         * throws, setXslFileName is never called.
         */
        public void fillWriter (XSLTOutputWriterFacade writer) throws TransformerConfigurationException, FileNotFoundException {
            writer.setFileName(getOutFile());
            writer.setXslFileName(getXslFile());
        }
    }

    /**
     * Settings for the job-offer ontology writer: a Sesame configuration file and a graph-bean
     * transformer file.
     */
    class OntologyPanelJobOffer extends JPanel {
        private JTextField configFile = null;
        private JTextField transformerFile = null;

        public OntologyPanelJobOffer() {
            configFile = new JTextField ();
            transformerFile = new JTextField ();
            
            initPanel();
        }

        public String getConfigFile() {
            return configFile.getText();
        }

        public String getTransformerFile() {
            return transformerFile.getText();
        }

        private void initPanel () {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

            setPreferredSize(new Dimension(390, 100));

            setBorder(BorderFactory.createTitledBorder(TARGET_ENV_ONT_JOBOFFER));

            add(new JLabel("Sesame configuration file:"));
            add(WidgetGenerator.createFileChoosedTextField(configFile, true));

            add(new JLabel("Graph-bean transformer file:"));
            add(WidgetGenerator.createFileChoosedTextField(transformerFile, true));
        }

        /**
         * Loads the writer's two file names; fillWriter below writes them back to the same
         * properties.
         */
        public void fillPanel (JobOfferOntologyOutputWriter writer) {
            configFile.setText(writer.getSesameRepositoryAccessConfigFile());
            transformerFile.setText(writer.getGraphBeanTransformerFile());
        }

        public void fillWriter (JobOfferOntologyOutputWriter writer) {
            writer.setSesameRepositoryAccessConfigFile(getConfigFile());
            writer.setGraphBeanTransformerFile(getTransformerFile());
        }
    }

    /**
     * Settings for the RDF writer: a Sesame configuration file, a template mapping file, and a
     * base URI typed as plain text.
     */
    class OntologyPanelRDF extends JPanel {
        private JTextField sesameRepositoryAccessConfigFile = null;
        private JTextField rdfTemplateMappingFile = null;
        private JTextField baseUri = null;
        
        public OntologyPanelRDF() {
            sesameRepositoryAccessConfigFile = new JTextField ();
            rdfTemplateMappingFile = new JTextField ();
            baseUri = new JTextField ();
            
            initPanel();
        }

        public String getBaseUri() {
            return baseUri.getText();
        }
        
        public String getRdfTemplateMappingFile() {
            return rdfTemplateMappingFile.getText();
        }

        public String getSesameRepositoryAccessConfigFile() {
            return sesameRepositoryAccessConfigFile.getText();
        }

        private void initPanel () {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

            setPreferredSize(new Dimension(390, 140));

            setBorder(BorderFactory.createTitledBorder(TARGET_ENV_ONT_RDF));

            add(new JLabel("Sesame configuration file:"));
            add(WidgetGenerator.createFileChoosedTextField(sesameRepositoryAccessConfigFile, true));

            add(new JLabel("RDF template mapping file:"));
            add(WidgetGenerator.createFileChoosedTextField(rdfTemplateMappingFile, true));
            
            add(new JLabel("Base URI:"));
            add(baseUri);
        }

        /**
         * Loads all three values from the writer; fillWriter below sets the same three properties
         * in the same order.
         */
        public void fillPanel (SesameOutputWriterFacade writer) {
            sesameRepositoryAccessConfigFile.setText(
            		writer.getSesameRepositoryAccessConfigFile());
            rdfTemplateMappingFile.setText(writer.getRdfTemplateMappingFile());
            baseUri.setText(writer.getBaseUri());
        }

        public void fillWriter (SesameOutputWriterFacade writer) {
            writer.setSesameRepositoryAccessConfigFile(
            		getSesameRepositoryAccessConfigFile());
            writer.setRdfTemplateMappingFile(
            		getRdfTemplateMappingFile());
            writer.setBaseUri(
            		getBaseUri());
        }
    }

    /**
     * Settings for the SQL database writer. The buffer size is entered as text and parsed as an
     * int only when it is read.
     */
    class SQLDbPanel extends JPanel {
        private JTextField databaseAccessConfigFile = null;
        private JTextField databaseMappingFile = null;
        private JTextField buffSize = null;
        
        public SQLDbPanel() {
            databaseAccessConfigFile = new JTextField ();
            databaseMappingFile = new JTextField ();
            buffSize = new JTextField();
            initPanel();
        }

        /**
         * The parse happens on every call and the result is auto-unboxed to int: "256" gives 256,
         * while " 256" or "" throws NumberFormatException.
         */
        public int getBuffSize() {
            return Integer.valueOf(buffSize.getText());
        }
        
        public String getDatabaseMappingFile() {
            return databaseMappingFile.getText();
        }

        public String getDatabaseAccessConfigFile() {
            return databaseAccessConfigFile.getText();
        }

        private void initPanel () {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

            setPreferredSize(new Dimension(390, 140));

            setBorder(BorderFactory.createTitledBorder(TARGET_ENV_SQLDB));

            add(new JLabel("Database configuration file:"));
            add(WidgetGenerator.createFileChoosedTextField(databaseAccessConfigFile, true));

            add(new JLabel("Database template mapping file:"));
            add(WidgetGenerator.createFileChoosedTextField(databaseMappingFile, true));
            
            add(new JLabel("Buffer size:"));
            add(buffSize);
        }

        /**
         * Converts the writer's int buffer size to text, so a value of 256 shows as "256" and
         * parses back the same way when OK is pressed.
         */
        public void fillPanel (DbOutputWriterFacade writer) {
            databaseAccessConfigFile.setText(
            		writer.getDatabaseAccessConfigFile());
            databaseMappingFile.setText(writer.getDatabaseMappingFile());
            buffSize.setText(String.valueOf(writer.getBuffSize()));
        }

        /**
         * The setters run in a fixed order: configuration file, buffer size, mapping file. If the
         * buffer text does not parse, the configuration file is already set and the mapping file
         * is not.
         */
        public void fillWriter (DbOutputWriterFacade writer) throws Exception {
				writer.setDatabaseAccessConfigFile(
						getDatabaseAccessConfigFile());
				writer.setBuffSize(getBuffSize());
            writer.setDatabaseMappingFile(
            		getDatabaseMappingFile());

        }
    }
    /**
     * True after Cancel or a window close. It says nothing about whether OK succeeded in an
     * earlier showing.
     */
    public boolean isCanceled() {
        return isCanceled;
    }

    /**
     * Lets the caller reset or force the flag, for example before showing the same dialog again.
     */
    public void setCanceled(boolean isCanceled) {
        this.isCanceled = isCanceled;
    }
}
