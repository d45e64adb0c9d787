/*
 * Fetches a process definition from a servlet and turns it into a graphic of activity figures and
 * transition links, shown in a scrollable view with refresh, layout and zoom buttons. init sets
 * the look and feel, loads palette styles and property descriptions, and builds the servlet URL
 * from the code base host and port. It then builds the UI and loads the process named by the
 * processID parameter. loadGraphic calls request, which reads a typed object stream, and
 * createProcessGraphic turns each activity and transition into a figure whose class comes from the
 * style definitions. Selecting exactly one MANUALNODE figure starts a ShowWindowThread with that
 * figure, the page window object and a converted participant list.
 */
package com.neusoft.uniflow.webauth.client;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.themes.glass.GlassTheme;
import com.neusoft.graphics.action.CommandButton;
import com.neusoft.graphics.action.NormalSizeCommand;
import com.neusoft.graphics.action.Tool;
import com.neusoft.graphics.action.ZoomInCommand;
import com.neusoft.graphics.action.ZoomOutCommand;
import com.neusoft.graphics.events.GraphicViewChangeListener;
import com.neusoft.graphics.events.PaletteListener;
import com.neusoft.graphics.gui.Figure;
import com.neusoft.graphics.gui.FigureEnumeration;
import com.neusoft.graphics.gui.FigureStyleInfo;
import com.neusoft.graphics.gui.Graphic;
import com.neusoft.graphics.gui.GraphicEditor;
import com.neusoft.graphics.gui.GraphicView;
import com.neusoft.graphics.gui.Link;
import com.neusoft.graphics.gui.PaletteComponent;
import com.neusoft.graphics.gui.PropertyInfo;
import com.neusoft.graphics.style.StyleHandler;
import com.neusoft.graphics.undo.UndoManager;
import com.neusoft.graphics.util.Iconkit;
import com.neusoft.uniflow.procdef.Graphic.NWProcGraphic;
import com.neusoft.uniflow.procdef.Node.NWProcNode;
import com.neusoft.uniflow.util.NWProperty;
import com.neusoft.uniflow.util.NWPropertyDescription;
import com.neusoft.uniflow.util.NWPropertyInfo;
import com.neusoft.uniflow.webauth.entities.Activity;
import com.neusoft.uniflow.webauth.entities.EntityProps;
import com.neusoft.uniflow.webauth.entities.ProcessDef;
import com.neusoft.uniflow.webauth.entities.RelData;
import com.neusoft.uniflow.webauth.entities.Transition;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.ObjectInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.EventListenerList;

import netscape.javascript.JSObject;

/**
 * uniflow流程图工具
 *
 */

public class MonitorApplet extends JApplet implements GraphicEditor,
PaletteListener, Runnable
{
    /**
     * When true, getParameter(key, def) reads JVM system properties instead of applet parameters.
     */
    boolean standalone = false;

    /** 服务路径 */
    private String webServerUrl = null;

    /** 主机IP地址 */
    private String host = "localhost";

    /** 服务的端口号 */
    private int port = 8080;

    public MonitorApplet()
    {
    }

    /**
     * Current tool; setTool deactivates the previous one before replacing it.
     */
    protected Tool fTool;
    /**
     * The single view; views() wraps it in a one-element array, and setView fires a
     * view-selection-changed event when it is replaced.
     */
    protected GraphicView fView;
    /**
     * 默认工具
     */
    protected PaletteComponent defaultPaletteComponent;
    /**
     * 选择的工具
     */
    protected PaletteComponent selectedPaletteComponent;

    /**工具按钮 */
    protected JToolBar actions;

    /**
     * Created in createActions and filled in by createProcessGraphic.
     */
    protected JLabel labelProcName;
    private static JFrame frame = null;
    protected String fApplicationName;

    /**
     * Holds GraphicViewChangeListener registrations as class/listener pairs keyed by
     * listenerClass.
     */
    private final EventListenerList listenerList = new EventListenerList();

    /**
     * Connection of the latest request, replaced on each call.
     */
    private URLConnection connection = null;

    /**
     * Definition from the last successful request in loadGraphic, or null after one that returned
     * null; getRelName reads relation data from it.
     */
    private ProcessDef processDef = null;

    /**
     * Static, so shared by every applet instance in the same class loader; set whenever exactly
     * one figure is selected.
     */
    private static Figure selectedFigure = null;

    private NWProcNode processNode = null;

    private static String processInfo = "";

    private String pendingText = "";

    /**
     * Only the first entry is handed to StyleHandler by loadStyles.
     */
    private static String[] styleFiles = { "webauth.xml" };

    /**
     * Set at the start of init's second try block; getActivityName reaches the view through it.
     */
    private static MonitorApplet instance = null;


    /**
     * Looked up lazily on the first MANUALNODE selection and reused afterwards.
     */
    private JSObject window = null;

    private CommandButton commandButton = null;

    /** the inspector's changes, for undo and redo */
    private UndoManager undoManager = new UndoManager();

    /** GraphicViewChangeListener のクラスキャッシュ */
    static Class listenerClass;

    /**
     * Returns null until init has run; with several applets in one class loader it returns the one
     * initialised last.
     */
    public static MonitorApplet getInstance()
    {
        return instance;
    }

    //初期化
    public void init()
    {
        // A look-and-feel failure is only printed, so the applet still starts with the default
        // look.
        try {
            GlassTheme glassTheme = new GlassTheme();
            UIManager.setLookAndFeel(new AlloyLookAndFeel(glassTheme));
        } catch (UnsupportedLookAndFeelException e) {
            e.printStackTrace();
        }
        try {
            // Assigned before any other setup so getInstance already works for every later step.
            instance = this;
            new Iconkit(this);

            // パレットアイテム定義取り込み
            loadStyles();

            URL codeBase = this.getCodeBase();

            // Without a code base, host and port fall back to localhost and 8080; otherwise both
            // are taken from it.
            if (codeBase == null) {
                host = "localhost";
                port = 8080;
            }else {
                host = codeBase.getHost();
                port = codeBase.getPort();
            }

            // サービス設定
            initServletPath();

            // Must run before the load below, because it creates the view and labelProcName that
            // createProcessGraphic and setGraphic use. initServletPath, just above, must follow
            // the host and port step because it builds the URL from them.
            initComponents();

            // 流程圖設定
            Graphic processGraphic = loadGraphic(getParameter("processID"));
            // A failed load leaves the empty graphic made by createGraphic in the view.
            if (processGraphic != null) {
                this.setGraphic(processGraphic);
            }

            view().addToSelection(null);
        } catch (Exception e) {
            // Any other exception is printed, and init returns with the UI as far as it was built.
            e.printStackTrace();
        }
    }

    /**
     * 服务路径设定
     */
    private void initServletPath() {
        // With no servletPath parameter, webServerUrl stays null.
        String servletPath = getParameter("servletPath");
        if (servletPath != null) {
            servletPath = servletPath.trim();
            if(servletPath.startsWith("http://"))
            {
                webServerUrl = servletPath;
            }else {
                webServerUrl = new StringBuffer("http://").append(host).append(":").append(port).append(servletPath).toString();
            }
        }
    }


    /**
     * 工具面板设定文件取り込み
     */
    private void loadStyles() {
        try {
            // Both paths are relative to the code base.
            StyleHandler.getInstance().init(getCodeBase(), new StringBuffer("data/styles/").append(styleFiles[0]).toString());
            // The property file is chosen by the JVM default locale's language code, e.g. en loads
            // data/props/en/proc_prop.xml.
            String lang = Locale.getDefault().getLanguage();
            NWPropertyDescription.getInstance().load(new StringBuffer("data/props/").append(lang).append("/proc_prop.xml").toString());
        } catch (Exception e) {
            // Failures are only printed, leaving styles and descriptions unloaded, though
            // createFigure and buildPropertyInfo rely on them later.
            e.printStackTrace();
        }
    }

    /**
     * アプリケーションパラメータ取得（スタンドアロン対応）
     * @param key 対象パラメータ名
     * @param def 標準値
     * @return 対象パラメータ値または指定標準値
     */
    public String getParameter(String key, String def)
    {

        // Outside standalone mode, def is returned only when the applet parameter is absent; an
        // empty value is returned as is.
        return standalone ? System.getProperty(key, def)
                : (getParameter(key) != null ? getParameter(key) : def);
    }

    public void update(Graphics g)
    {
        this.paint(g);
    }

    public ProcessDef getProcessDef()
    {
        return this.processDef;
    }

    public void run()
    {

    }

    /**
     * 流程図読み込む
     * @param processID 流程ID
     * @return 流程图
     */
    public Graphic loadGraphic(String processID)
    {
        Graphic processGraphic = null;

        try {
            // If request returns a String, this cast throws; the exception is printed and
            // processDef keeps its previous value.
            processDef = (ProcessDef)request("getauthprocdef", processID);
            if (processDef != null) {
                processGraphic = createProcessGraphic(processDef);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when the server sends a message, the request fails or building the graphic throws.
        return processGraphic;
    }

    /**
     * 服务に要求する
     * @param requestType 要求の種類
     * @param resourceID 対象のID
     * @return 戻り値データ
     */
    public Object request(String requestType, String resourceID)
    {
        ObjectInputStream in = null;
        Object result = null;
        try {
            // Only getauthprocdef builds a URL; any other type leaves it empty, so new URL throws
            // and the error dialog shows its message.
            String url = "";
            if (requestType.equals("getauthprocdef")) {
                // String.valueOf turns a null webServerUrl into the text null. resourceID is
                // appended unencoded, while versionName is URL-encoded with the platform default
                // charset.
                url = new StringBuffer(String.valueOf(webServerUrl)).append("?command=getauthprocdef")
                    .append("&processID=").append(resourceID).append("&versionName=").append(URLEncoder.encode(getParameter("versionName"))).toString();
            }
            connection = new URL(url).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/octet-stream");

            in = new ObjectInputStream(connection.getInputStream());


            // The first value in the stream is a char code selecting what follows: '1' a
            // ProcessDef, '2' a message shown in a dialog with null returned, '3' a String
            // returned as is. Any other code returns null.
            char resType = in.readChar();
            if (resType == '1') {
                // A different object under code '1' makes this cast throw, which ends in the error
                // dialog.
                result = (ProcessDef)in.readObject();
            }else if(resType == '2'){
                 String message = (String)in.readObject();
                 JOptionPane.showMessageDialog(this, message);
                 return null;
            }else if(resType == '3'){
                result = (String)in.readObject();
            }
        } catch (Exception e) {
            // Any failure in the connection, the stream or a cast is shown as a dialog with the
            // exception message, and null is returned.
            JOptionPane.showMessageDialog(this, e.getMessage());
        }

        return result;
    }

    /**
     * 流程图作成
     * @param processDef 流程定义
     * @return 流程图
     */
    private NWProcGraphic createProcessGraphic(ProcessDef processDef) throws Exception {
        //画面項目の設定
        Hashtable props = processDef.getPropList();

        // Process-level values are merged into the PROCESS description before the graphic is built
        // from it.
        NWPropertyInfo propInfo = buildPropertyInfo(props, "PROCESS");
        NWProcGraphic procGraphicPanel = new NWProcGraphic(propInfo);

        // labelProcName must already exist, so a graphic can only be built after initComponents
        // has run.
        labelProcName.setText(new StringBuffer("    流程模板:  ").append((String)propInfo.getAttribute("name")).toString());
        labelProcName.setBackground(Color.cyan);
        labelProcName.setVisible(true);

        //フィギュア(Activity)を作成する
        Vector actList = processDef.getActList();
        Vector nodelist = new Vector();
        // Activities are added first and collected in nodelist, so transitions added afterwards
        // can find their endpoints by ID.
        if (actList != null) {
            for (int i = 0; i < actList.size(); i++) {
                Figure fig = createFigure((Activity)actList.get(i));
                // verifyStyle is applied to node figures only; transitions skip it.
                MonitorUtil.verifyStyle(fig);
                procGraphicPanel.add(fig);
                nodelist.add(fig);
            }
        }

        //ConnectFigureを作成する
        Vector transList = processDef.getTransitionList();
        if (transList != null) {
            for (int i = 0; i < transList.size(); i++) {
                Figure fig = createFigure((Transition)transList.get(i));
                // Endpoints are attached before the link is added to the graphic.
                connectLink((Link)fig, nodelist);
                procGraphicPanel.add(fig);
            }
        }

        return procGraphicPanel;
    }

    /**
     * プロパティ定義作成
     * @param props データ値
     * @return 画面項目定義
     */
    private NWPropertyInfo buildPropertyInfo(Hashtable props, String type){
        // Looks up the description for the given type; every data value is then written into it.
        NWPropertyInfo propInfo = (NWPropertyInfo)NWPropertyDescription.getInstance().getPropertyInfo(type);

        for(Enumeration e = props.keys();e.hasMoreElements();)
        {
            String propName = (String)e.nextElement();
            // Concatenating with an empty string turns a null value into the text null and any
            // other value into its toString.
            String propValue = props.get(propName) + "";

            // Known attributes get the value converted by MonitorUtil to their declared type;
            // unknown names are added as new NWProperty entries built from the name and the raw
            // text.
            if (propInfo.containAttribute(propName)) {
                propInfo.setValue(propName, MonitorUtil.getValue(propValue, propInfo.getType(propName) ));
            }else {
                propInfo.setProperty(propName, new NWProperty(propName, propName, propValue, 1, true,true, false, "string", 3, -1));
            }
        }

        return propInfo;

    }

    /**
     * フィギュア作成
     * @param entityProps EntityProps
     * @return Figure
     * @throws Exception
     */
    private Figure createFigure(EntityProps entityProps) throws Exception
    {
        Figure result = null;

        Hashtable props = entityProps.getPropList();

        // type picks the property description and style picks the figure class. A missing style
        // makes indexOf throw, and the exception propagates up to loadGraphic.
        String nodeType = (String)entityProps.getProp("type");
        String style = (String)entityProps.getProp("style");

        NWPropertyInfo propInfo = buildPropertyInfo(props, nodeType);

        FigureStyleInfo figStyleInfo = null;
        // A style name containing line anywhere is looked up as a line style; any other is looked
        // up as a node style.
        if (style.indexOf("line") != -1) {
            figStyleInfo = StyleHandler.getInstance().getLineStyleInfo(style, "");
        }else {
            figStyleInfo = StyleHandler.getInstance().getNodeStyleInfo(style, "");
        }

		/* フィギュア設定 */

        Class propClass = Class.forName("com.neusoft.graphics.gui.PropertyInfo");
        // The figure class named by the style must have a public constructor taking a
        // PropertyInfo; reflection failures propagate to loadGraphic, which prints them and
        // returns null.
        Class revoverClass = Class.forName(figStyleInfo.getClassName());

        result = (Figure)revoverClass.getConstructor(new Class[]{propClass})
            .newInstance(new Object[]{propInfo});

        return result;
    }

    /**
     * コネクションフィギュアアの結合
     * @param conFig コネクションフィギュア
     * @param nodelist フィギュアのコレクション
     */
    private void connectLink(Link conFig, Vector nodelist) {
        // from and to hold activity IDs matched against nodelist; each end is connected only when
        // getFigure returns a figure.
        Figure fromFig = getFigure((String)conFig.getAttribute("from"), nodelist);

        Figure toFig = getFigure((String)conFig.getAttribute("to"), nodelist);

        if (fromFig != null) {
            Rectangle fromBound = fromFig.getDisplayBox();
            // The connector is taken at (0, 0) and the end point placed at the centre of the
            // display box, e.g. a box at (100, 40) sized 80x30 gives (140, 55).
            conFig.setConnectStart(fromFig.connectorAt(0, 0));
            conFig.basicStartPoint((int)fromBound.getCenterX(), (int)fromBound.getCenterY());
        }

        if (toFig != null) {
            Rectangle toBound = toFig.getDisplayBox();
            conFig.setConnectEnd(toFig.connectorAt(0, 0));
            conFig.basicEndPoint((int)toBound.getCenterX(), (int)toBound.getCenterY());
        }
    }

    /**
     * フィギュアのコレクションより指定のフィギュアの帰す
     * @param activityID ActivityID
     * @param nodelist フィギュアのコレクション
     * @return フィギュア
     */
    protected Figure getFigure(String activityID, Vector nodelist)
    {
        // Scans in order and stops at the first non-link figure whose ID equals activityID; a Link
        // entry resets result to null.
        Figure result = null;

        for (int i = 0; i < nodelist.size(); i++) {
            result = (Figure)nodelist.get(i);
            if (!(result instanceof Link)) {
                if (result.getID().equals(activityID)) {
                    break;
                }
            }else {
                result = null;
            }
        }

        return result;
    }

    private Figure findFigureById(String id)
    {
        // Linear scan of the current view's figures, links included; returns the first ID match or
        // null.
        Figure result = null;
        FigureEnumeration figures = view().graphic().figures();
        while(figures.hasMoreElements())
        {
            Figure fig = figures.nextFigure();
            if (fig.getID().equals(id))
            {
                result = fig;
                break;
            }
        }
        return result;
    }

    public String getProcessPropNames(){

        // The graphic itself serves as the PropertyInfo. Display names are joined with # in
        // visible-property order, skipping any of level 3, e.g. A, B (level 3) and C give A#C.
        PropertyInfo propertyInfo = view().graphic();

        boolean isFirst = true;
        StringBuffer result = new StringBuffer();
        String[] propNames = propertyInfo.getVisiblePropertyNames();
        for(int i = 0 ; i < propNames.length ; i++)
        {
            if (((NWPropertyInfo)propertyInfo).getLevel(propNames[i]) != 3) {
                if (isFirst) {
                    isFirst = false;
                    result.append(propertyInfo.getPropertyDisplayName(propNames[i]));
                }else {
                    result.append('#').append(propertyInfo.getPropertyDisplayName(propNames[i]));
                }
            }
        }

        return result.toString();
    }

    public String getProcessPropValues(){

        // Uses the same filter and order as getProcessPropNames, so the two strings line up field
        // by field; null values appear as the text null.
        PropertyInfo propertyInfo = view().graphic();

        boolean isFirst = true;
        StringBuffer result = new StringBuffer();
        String[] propNames = propertyInfo.getVisiblePropertyNames();
        for(int i = 0 ; i < propNames.length ; i++)
        {
            if (((NWPropertyInfo)propertyInfo).getLevel(propNames[i]) != 3) {
                Object value = propertyInfo.getValue(propNames[i]);
                if (isFirst) {
                    isFirst = false;
                    result.append(value);
                }else {
                    result.append('#').append(value);
                }
            }
        }

        return result.toString();
    }

    public String getActivityPropNames(String figureID){
        // Unlike the process variants, no level filter applies; the result is an empty string when
        // no figure has the ID.
        Figure figure = findFigureById(figureID);
        StringBuffer result = new StringBuffer();

        if (figure != null) {
            String[] propNames = figure.getVisiblePropertyNames();
            // All but the last name are followed by #, so there is no trailing separator, e.g.
            // three names give a#b#c.
            for(int i = 0 ; i < propNames.length - 1; i++){
                result.append(figure.getPropertyDisplayName(propNames[i]));
                result.append('#');
            }

            result.append(figure.getPropertyDisplayName(propNames[propNames.length -1]));
        }

        return result.toString();
    }

    public String getActivityPropValues(String figureID){
        // Same order and separators as getActivityPropNames, so the two results pair up by
        // position.
        Figure figure = findFigureById(figureID);
        StringBuffer result = new StringBuffer();

        if (figure != null) {
            String[] propNames = figure.getVisiblePropertyNames();
            for(int i = 0 ; i < propNames.length - 1 ; i++){
                result.append(figure.getValue(propNames[i]));
                result.append('#');
            }
            result.append(figure.getValue(propNames[propNames.length - 1]));
        }

        return result.toString();
    }

    /**
     * 设定され图作成
     */
    public void setGraphic(Graphic processGraphic)
    {
        try
        {
            // The old graphic is released before the new one replaces it in the view.
            view().graphic().release();

            view().setGraphic(processGraphic);

            if(processGraphic != null)
            {
                // A fresh transform drops any zoom and shifts by the negative bounds origin, e.g.
                // bounds at (120, 80) are drawn from (0, 0).
                AffineTransform transform = new AffineTransform();
                Rectangle bound = processGraphic.getBounds();
                transform.translate(-bound.x, -bound.y);
                view().setTransform(transform);
            }
        }catch(Exception ex)
        {
            String errorMessage = "Error: ";
            errorMessage += ex.getMessage();
            // showStatus(String, int) has an empty body in this class, so the message is not
            // displayed.
            showStatus(errorMessage, 0);
        }
    }

    /**
     * 画面项目初期化
     */
    public void initComponents()
    {
        open(createInitialGraphicView());
    }

    /**
     * 画面項目を表示する
     * @param view GraphicView
     */
    protected void open(GraphicView view)
    {
        getContentPane().setLayout(new BorderLayout());

		/*默认工具设定*/
        Tool tool = createSelectionTool();

        // Order matters: the tool is set and the view stored before createContents reads view(),
        // and createContentPane then builds the toolbar and label.
        setTool(tool, "Selection");

        setView(view);

		/*工具画面*/
        JComponent contents = createContents(view());

        createContentPane(contents);

        setVisible(true);

        toolDone();
    }

    protected JButton createPartiButton() {
        JButton button = new JButton("set");

        Action action = new NoOpAction(this, "ProgressBarDemo.start_button");
        button = createButton(action);

        return button;
    }

    private JButton createButton(Action action) {
        JButton button = new JButton("set");

        button.putClientProperty("ok", Boolean.TRUE);

        return button;
    }

    /**
     * 绘図エリア作成
     * @param view GraphicView
     * @return JComponent
     */
    protected JComponent createContents(GraphicView view)
    {
        JComponent contents;

        // Only a view that is an AWT Component can be scrolled; any other view gets an empty panel
        // instead.
        if (view instanceof Component) {
            JScrollPane scrollPane = new JScrollPane((Component)view);

            // Both scroll bars stay visible whatever the view size.
            scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
            contents = scrollPane;
        }else {
            contents = new JPanel();
        }

        return contents;
    }

    /**
     * 绘図エリア全体作成
     * @param contents
     */
    protected void createContentPane(JComponent contents)
    {
        /*Create the actions */
        actions = new JToolBar();

        // This also creates labelProcName, so it must run before any graphic is loaded.
        createActions(actions);

		/*ドローイングエリア*/
        JPanel framePane = new JPanel();

        framePane.setLayout(new BorderLayout());

        framePane.add(actions, BorderLayout.NORTH);

        framePane.add(contents, BorderLayout.CENTER);

        framePane.setBorder(BorderFactory.createLineBorder(Color.black));

		/*全体画面*/
        JPanel mainPane = new JPanel(new BorderLayout());

        // The frame panel, with the toolbar on top and the drawing area in the centre, fills the
        // applet.
        getContentPane().add(framePane, BorderLayout.CENTER);
    }

    /**
     * Creates the tool palette
     */
    protected Component createToolPalette()
    {
        // Returns an empty, non-floating vertical toolbar with a 5-pixel top margin.
        JToolBar palette = new JToolBar();
        palette.setFloatable(false);
        palette.setOrientation(javax.swing.SwingConstants.VERTICAL);
        palette.setMargin(new Insets(5, 0, 0, 0));

        return palette;
    }

    protected PaletteComponent getDefaultPaletteComponent()
    {
        return defaultPaletteComponent;
    }

    //工具定义
    protected void createActions(JToolBar actions)
    {
        // The refresh and layout commands receive this applet twice: once as the applet and once
        // as their GraphicEditor.
        RefreshCommand refreshCommand = new RefreshCommand(this, "刷新", this, true);
        actions.add(new CommandButton(refreshCommand, "/com/neusoft/uniflow/webauth/images/refresh.gif"));

        LayoutCommand layoutCommand = new LayoutCommand(this, "布局", this, true);
        actions.add(new CommandButton(layoutCommand, "/com/neusoft/uniflow/webauth/images/graph_layout.gif"));

        ZoomInCommand zoomInCommand = new ZoomInCommand("放大", this);
        actions.add(new CommandButton(zoomInCommand, "/com/neusoft/uniflow/webauth/images/view_zoomin.gif"));

        NormalSizeCommand normalSizeCommand = new NormalSizeCommand("1:1", this);
        actions.add(new CommandButton(normalSizeCommand, "/com/neusoft/uniflow/webauth/images/view_nozoom.gif"));

        ZoomOutCommand zoomOutCommand = new ZoomOutCommand("缩小", this);
        actions.add(new CommandButton(zoomOutCommand, "/com/neusoft/uniflow/webauth/images/view_zoomout.gif"));

        // The label is added after the buttons and stays empty until a process graphic is built.
        labelProcName = new JLabel();
        actions.add(labelProcName);
    }

    /**
     * 默认的工具设定
     */
    protected Tool createSelectionTool()
    {
        Tool tool = new MonitorSelectionTool(this);
        return tool;
    }

    protected GraphicView createGraphicView()
    {
        return createGraphicView(createGraphic());
    }

    protected GraphicView createGraphicView(Graphic fig)
    {
        Dimension vSize = getGraphicViewSize();

        // Every view is sized 800 by 800 from getGraphicViewSize.
        GraphicView fGView = new MonitorView(this, vSize.width, vSize.height);
        fGView.setGraphic(fig);

        // Each new view is announced to registered GraphicViewChangeListeners before it is
        // returned.
        fireViewCreatedEvent(fGView);

        return fGView;
    }

    protected GraphicView createInitialGraphicView()
    {
        return createGraphicView();
    }

    protected Dimension getGraphicViewSize()
    {
        return new Dimension(800, 800);
    }

    protected Graphic createGraphic()
    {
        Graphic graph = new NWProcGraphic();
        return graph;
    }

    protected Dimension defaultSize()
    {
        return new Dimension(600, 450);
    }

    public Tool tool()
    {
        return fTool;
    }

    public GraphicView view()
    {
        return fView;
    }

    protected void setView(GraphicView view)
    {
        // Listeners receive the previous view, which is null on the first call, and the new one.
        GraphicView oldView = fView;
        fView = view;
        fireViewSelectionChangedEvent(oldView, view());
    }

    public GraphicView[] views()
    {
        GraphicView view = view();
        return new GraphicView[] {view};
    }

    public void toolDone()
    {
    }

    public void figureSelectionChanged(GraphicView view)
    {
        // Every toolbar CommandButton rechecks its enabled state on each selection change, even
        // while the selection is adjusting.
        for (int i = 0;i < actions.getComponentCount();i++) {
            Component c = actions.getComponent(i);
            if (c instanceof CommandButton) {
                ((CommandButton)c).checkEnabled();
            }
        }

        //选择调整中时返回
        if (view.isFigureSelectionAdjusting()) {
            return;
        }

        //選択されたフィギュアが一つでなければ返回
        if (view.selectionCount() != 1) {
            return;
        }

        //获取选择的图形
        Figure selectFigure = view.selectionElements().nextFigure();
        // Stored before the type check, so any single selected figure, node or link, becomes
        // selectedFigure.
        selectedFigure = selectFigure;
        if (selectFigure.getAttribute("type").toString().equals("MANUALNODE")) {
            String participants = selectFigure.getAttribute("participant").toString();
            try {
                if (window == null) {
                    // the page's window object, from the host's applet context (its getJSObject)
                    window = (JSObject)getAppletContext().getClass().getMethod("getJSObject").invoke(getAppletContext());
                }
                // The converted participant string, not the raw attribute, is passed to the
                // thread.
                participants = convertParticipants(participants);
                ShowWindowThread t = new ShowWindowThread(selectFigure, window, participants);
                t.start();

            } catch (Exception e) {
                // A failed window lookup or conversion is only printed.
                e.printStackTrace();
            }
        }
    }

    public void addGraphicViewChangeListener(GraphicViewChangeListener l)
    {
        EventListenerList eventListenerList = listenerList;

        // listenerClass is resolved once and cached in a static field; add, remove and all fire
        // methods share this fallback, so they key on the same Class object.
        Class clazz = MonitorApplet.listenerClass;
        if (clazz == null) {
            try {
                clazz = Class.forName("com.neusoft.graphics.events.GraphicViewChangeListener");

            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            MonitorApplet.listenerClass = clazz;
        }

        eventListenerList.add(clazz, l);
    }

    public void removeGraphicViewChangeListener(GraphicViewChangeListener l)
    {
        EventListenerList eventListenerList = listenerList;

        Class clazz = MonitorApplet.listenerClass;
        if (clazz == null) {
            try {
                clazz = Class.forName("com.neusoft.graphics.events.GraphicViewChangeListener");

            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            MonitorApplet.listenerClass = clazz;
        }

        eventListenerList.remove(clazz, l);
    }

    protected void fireViewSelectionChangedEvent(GraphicView oldView, GraphicView newView)
    {
        Object[] listeners = listenerList.getListenerList();

        // EventListenerList stores alternating class/listener pairs, so the loop steps by two from
        // the end and notifies the most recently added listener first.
        for (int i = listeners.length - 2;i >= 0;i -= 2) {
            Object o = listeners[i];

            Class clazz = MonitorApplet.listenerClass;
            if (clazz == null) {
                try {
                    clazz = Class.forName("com.neusoft.graphics.events.GraphicViewChangeListener");

                } catch (ClassNotFoundException e1) {
                    throw new NoClassDefFoundError(e1.getMessage());
                }
                MonitorApplet.listenerClass = clazz;
            }

            // Identity comparison works because the list holds the exact Class object used at
            // registration.
            if (o == clazz) {
                ((GraphicViewChangeListener)listeners[i + 1]).viewSelectionChanged(oldView, newView);
            }
        }
    }

    protected void fireViewCreatedEvent(GraphicView fView)
    {
        Object[] listeners = listenerList.getListenerList();

        // Same last-to-first pair walk as fireViewSelectionChangedEvent.
        for (int i = listeners.length - 2;i >= 0;i -= 2) {
            Object o = listeners[i];

            Class clazz = MonitorApplet.listenerClass;
            if (clazz == null) {
                try {
                    clazz = Class.forName("com.neusoft.graphics.events.GraphicViewChangeListener");

                } catch (ClassNotFoundException e1) {
                    throw new NoClassDefFoundError(e1.getMessage());
                }
                MonitorApplet.listenerClass = clazz;
            }

            if (o == clazz) {
                ((GraphicViewChangeListener)listeners[i + 1]).viewCreated(fView);
            }

        }
    }

    protected void fireViewDestroyingEvent(GraphicView fView)
    {
        Object[] listeners = listenerList.getListenerList();

        // Same last-to-first pair walk as fireViewSelectionChangedEvent.
        for (int i = listeners.length - 2;i >= 0;i -= 2) {
            Object o = listeners[i];

            Class clazz = MonitorApplet.listenerClass;
            if (clazz == null) {
                try {
                    clazz = Class.forName("com.neusoft.graphics.events.GraphicViewChangeListener");

                } catch (ClassNotFoundException e1) {
                    throw new NoClassDefFoundError(e1.getMessage());
                }
                MonitorApplet.listenerClass = clazz;
            }

            if (o == clazz) {
                ((GraphicViewChangeListener)listeners[i + 1]).viewDestroying(fView);
            }

        }
    }

    public void paletteUserSelected(PaletteComponent sn)
    {
        // The palette's tool replaces the current one before the palette highlight moves.
        setTool(sn.tool(), sn.getName());

        selectPaletteComponent(sn);
    }

    public void paletteUserOver(PaletteComponent sn, boolean inside)
    {
        if (inside) {
            showStatus(sn.getName(), 0);
        }else {
            showStatus(selectedPaletteComponent.getName(), 0);
        }
    }

    /**
     * Empty, so status messages from setGraphic and the palette handlers are dropped.
     */
    public void showStatus(String info, int index)
    {
    }

    public UndoManager getUndoManager()
    {
        return undoManager;
    }

    public String getWebServerURL()
    {
        return webServerUrl;
    }

    public void setTool(Tool t, String name)
    {
        // Only an active tool is deactivated before the swap.
        if ((tool() != null) && tool().isActive()) {
            tool().deactivate();
        }
        fTool = t;

        // A null tool is accepted and leaves no tool active.
        if (tool() != null) {
            tool().activate();
        }
    }

    /**
     * 选择选择的工具
     * @param sn PaletteComponent
     */
    private void selectPaletteComponent(PaletteComponent sn)
    {
        // The old selection is reset before the new one is selected; null on either side is
        // skipped.
        if (selectedPaletteComponent != null)
        {
            selectedPaletteComponent.reset();
        }

        selectedPaletteComponent = sn;

        if (selectedPaletteComponent != null)
        {
            selectedPaletteComponent.select();
        }
    }

    /**
     * Input is semicolon-separated groups of type,value. Each group is rewritten as ;type,value,
     * with the value mapped by type: 7 through getActivityName, 8 through getRelName, others
     * unchanged. A one-item group becomes type, with an empty value, and groups of three or more
     * items are dropped. E.g. 7,A1;3,x with activity A1 named Review gives 7,Review;3,x.
     */
    private String convertParticipants(String particiantOld) {

        StringBuffer result = new StringBuffer();

        String[] groups = particiantOld.split(";");
        for(String group : groups)
        {
            String[] items = group.split(",");
            if (items.length == 1) {
                result.append(";");
                result.append(items[0]);
                result.append(",");
            }
            if (items.length == 2) {
                result.append(";");
                result.append(items[0]);
                result.append(",");
                if (items[0].equals("7")){
                    result.append(getActivityName(items[1]));
                }else if (items[0].equals("8")) {
                    result.append(getRelName(items[1]));
                } else {
                    result.append(items[1]);
                }
            }
        }

        String particiantNew = result.toString();

        // Every kept group starts with ;, so removing the first character leaves the groups
        // separated by ; alone.
        if (particiantNew.startsWith(";") ) {
            particiantNew = particiantNew.substring(1);
        }

        return particiantNew;
    }

    private String getRelName(String relID) {
        // Returns the relation's name property, or an empty string when processDef has no relation
        // with that ID.
        RelData relDef = processDef.getRelData(relID);
        if (relDef != null){
            return (String)relDef.getProp("name");
        }
        return "";
    }

    private String getActivityName(String activityID){
        // Goes through the singleton rather than this. It searches the current view's figures,
        // links included, by their id attribute and returns an empty string when none matches.
        MonitorApplet thiz = MonitorApplet.getInstance();
        FigureEnumeration figs = thiz.view().graphic().figures();
        while(figs.hasMoreElements()) {
            Figure selected = figs.nextFigure();
            if (selected != null) {
                Object activityIDSelected = selected.getAttribute("id");
                if (activityIDSelected.toString().equals(activityID)) {
                    return (String)selected.getAttribute("name");
                }
            }
        }
        return "";
    }

}
