/*
 * Base class for graph layout algorithms. It holds the layout parameters that all layouts share,
 * listens to an attached graph model, and wraps a subclass's layout(redraw) in performLayout. That
 * wrapper handles empty or unchanged models, progress, step events, time limits, stop requests and
 * the report code. When connected-component layout is enabled and the graph is disconnected, each
 * component model is laid out in turn by swapping graphModel, and a second layout (a grid layout
 * by default) then places the components. Setters and model events clear the structure, geometry
 * and parameter flags; only a run ending with code 5 or 6 sets them again. Nested layouts forward
 * progress and events to their parent.
 */
package com.neusoft.views.graphlayout;

import com.neusoft.views.NWPoint;
import com.neusoft.views.NWRect;
import com.neusoft.views.event.NWListenerList;
import com.neusoft.views.graphlayout.grid.NWGridLayout;
import com.neusoft.views.graphlayout.internalutil.LayoutUtil;

import java.awt.geom.Rectangle2D;
import java.beans.Beans;
import java.io.Serializable;
import java.util.Enumeration;

public abstract class NWGraphLayout implements Serializable, GraphModelListener {
	/**
	 * The three null constants are the "not set" values that init() assigns to the region and the
	 * two link interfaces.
	 */
	static final NWRect noLayoutRegion = null;

	static final NWLinkClipInterface noLinkClipInterface = null;

	static final NWLinkConnectionBoxInterface noLinkConnectionBoxInterface = null;

	public static final int INVERSE_VIEW_COORDINATES = 0;

	public static final int MANAGER_COORDINATES = 1;

	public static final int VIEW_COORDINATES = 2;

	/**
	 * Cached Class object that registerInstance uses as the lock guarding instanceCounter.
	 */
	static Class nwGraphLayoutClass = null;

	/**
	 * Starts at -1 so that the first layout created gets instance id 0.
	 */
	private static int instanceCounter = -1;

	private int instanceId;

	/**
	 * Property name under which this layout marks fixed nodes and links in the model. It includes
	 * the instance id, so two layouts on one model keep separate fixed marks.
	 */
	private String fixedPropertyKey;

	private boolean useDefaultParameters;

	private boolean memorySavings;

	private long allowedTime;

	private long minBusyTime;

	private boolean preserveFixedNodes;

	private boolean preserveFixedLinks;

	private boolean animate;

	private long seedValueForRandomGenerator;

	private boolean useSeedValueForRandomGenerator;

	private boolean inputCheckEnabled;

	private boolean layoutOfConnectedComponentsEnabled;

	private int coordinatesMode;

	private NWLinkClipInterface linkClipInterface;

	private NWLinkConnectionBoxInterface linkConnectionBoxInterface;

	private NWRect layoutRegion;

	private boolean fitToView;

	/**
	 * Copy of the calculated region taken after the last successful run. isParametersUpToDate
	 * compares it with the current calculated region.
	 */
	private NWRect calcLayoutRegionCache;

	/**
	 * Region estimated from the model's contents. It is cleared whenever structure or geometry is
	 * marked out of date.
	 */
	private NWRect estimatedLayoutRegionCache;

	private NWDefaultLayoutProvider defaultLayoutProvider;

	private NWDefaultLayoutProvider parentLayoutProvider;

	NWGraphLayout layoutOfConnectedComponents;

	private NWGraphModel connectedComponentsModel;

	/**
	 * True once the connectivity of the current model has been computed for this run, so
	 * graphConnected can be trusted.
	 */
	private boolean connectedComponentsModelValid;

	private boolean graphConnected;

	private boolean stoppedImmediately;

	/**
	 * Set by callLayoutStepPerformedIfNeeded once the allowed time has passed or a stop was
	 * requested. It is reset at the start of each performLayout.
	 */
	private boolean layoutTimeUp;

	private boolean structureUpToDate;

	private boolean geometryUpToDate;

	private boolean parametersUpToDate;

	private boolean layoutRunning;

	/**
	 * True while the components of a disconnected graph are being laid out. It blocks the
	 * component check from recursing and makes progress scale to the current component.
	 */
	private boolean inSubgraphLayout;

	private boolean ownsGraphModel;

	private NWRect defaultLayoutRegion;

	/**
	 * Time of the last step event, in milliseconds. 0 makes the first
	 * callLayoutStepPerformedIfNeeded call fire.
	 */
	private long lastStepTime;

	private NWGraphModel graphModel;

	boolean unusedFlag;

	private NWGraphLayout parentLayout;

	private NWGraphLayoutReport layoutReport;

	private NWGraphLayoutReport connectedComponentsReport;

	private NWListenerList layoutEventListeners;

	private NWListenerList parameterEventListeners;

	private GraphLayoutEvent layoutEvent;

	private int componentCount;

	private int currentComponentIndex;

	private int completedWork;

	private int totalWork;

	/**
	 * Work weight of each component, with one extra last slot for the layout of the components.
	 * The weights are summed into totalWork.
	 */
	private int[] componentWorkWeights;

	public NWGraphLayout() {
		registerInstance();
		init();
	}

	/**
	 * The getters return defaults rather than stored values while useDefaultParameters is on, so
	 * it is switched off on the source during the copy. It is then restored on both layouts.
	 * Toggling it marks the source's parameters stale, so the source's up-to-date flag is put back
	 * when it was set before. The new copy always starts out of date.
	 */
	public NWGraphLayout(NWGraphLayout layout) {
		registerInstance();
		init();
		boolean useDefault = layout.isUseDefaultParameters();
		boolean wasUpToDate = layout.isParametersUpToDate();
		if (useDefault)
			layout.setUseDefaultParameters(false);
		copyParameters(layout);
		setUseDefaultParameters(useDefault);
		layout.setUseDefaultParameters(useDefault);
		if (useDefault && wasUpToDate)
			layout.setParametersUpToDate(true);
		setParametersUpToDate(false);
	}

	public void copyParameters(NWGraphLayout source) {
		// Turned off first so that the values set below are not hidden by the defaults. Each
		// unsupported feature is skipped, because its setter would throw outside design time.
		setUseDefaultParameters(false);
		if (supportsMemorySavings())
			setMemorySavings(source.isMemorySavings());
		if (supportsAllowedTime())
			setAllowedTime(source.getAllowedTime());
		setMinBusyTime(source.getMinBusyTime());
		if (supportsPreserveFixedNodes())
			setPreserveFixedNodes(source.isPreserveFixedNodes());
		if (supportsPreserveFixedLinks())
			setPreserveFixedLinks(source.isPreserveFixedLinks());
		if (supportsAnimation())
			setAnimate(source.isAnimate());
		if (supportsRandomGenerator()) {
			setSeedValueForRandomGenerator(source
					.getSeedValueForRandomGenerator());
			setUseSeedValueForRandomGenerator(source
					.isUseSeedValueForRandomGenerator());
		}
		setInputCheckEnabled(source.isInputCheckEnabled());
		if (supportsLayoutOfConnectedComponents())
			setLayoutOfConnectedComponentsEnabled(source
					.isLayoutOfConnectedComponentsEnabled());
		setCoordinatesMode(source.getCoordinatesMode());
		if (supportsLinkClipping())
			setLinkClipInterface(source.getLinkClipInterface());
		if (supportsLinkConnectionBox())
			setLinkConnectionBoxInterface(source
					.getLinkConnectionBoxInterface());
		if (supportsLayoutRegion()) {
			// The region is shared by reference, not copied. A null source region leaves this
			// layout's region unchanged.
			if (source.layoutRegion != null)
				layoutRegion = source.layoutRegion;
			fitToView = source.fitToView;
		}
		if (supportsLayoutOfConnectedComponents()) {
			NWGraphLayout sourceComponentsLayout = source
					.getLayoutOfConnectedComponents();
			// The components layout is deep-copied with copy(). Sharing it would give one layout
			// two parents.
			setLayoutOfConnectedComponents(sourceComponentsLayout == null ? null
					: sourceComponentsLayout.copy());
		}
	}

	protected void init() {
		memorySavings = false;
		// Default limits: 32000 ms allowed time and at least 50 ms between step events.
		allowedTime = 32000L;
		minBusyTime = 50L;
		preserveFixedNodes = false;
		preserveFixedLinks = false;
		animate = false;
		seedValueForRandomGenerator = 0L;
		useSeedValueForRandomGenerator = false;
		inputCheckEnabled = true;
		layoutOfConnectedComponentsEnabled = (isLayoutOfConnectedComponentsEnabledByDefault());
		coordinatesMode = 0;
		linkClipInterface = noLinkClipInterface;
		linkConnectionBoxInterface = noLinkConnectionBoxInterface;
		layoutRegion = noLayoutRegion;
		fitToView = true;
		graphConnected = true;
		defaultLayoutRegion = new NWRect();
		layoutEvent = new GraphLayoutEvent(this);
		componentCount = 1;
		totalWork = 1;
		// Until a component pass runs, there is a single unit of work with weight 1.
		componentWorkWeights = new int[1];
		componentWorkWeights[0] = 1;
	}

	public abstract NWGraphLayout copy();

	/**
	 * Gives each instance a unique id under a class-wide lock, then derives its fixed-property key
	 * from it. For example, instance 3 uses "__NWGraphLayoutFixed3".
	 */
	private final void registerInstance() {
		Class lockClass = nwGraphLayoutClass;
		if (lockClass == null) {
			try {
				lockClass = Class
						.forName("com.neusoft.views.graphlayout.NWGraphLayout");
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
			nwGraphLayoutClass = lockClass;
		}
		synchronized (lockClass) {
			instanceCounter++;
			instanceId = instanceCounter;
		}
		setFixedProperty(new StringBuffer().append("__NWGraphLayoutFixed")
				.append(getInstanceId()).toString());
	}

	public final int getInstanceId() {
		return instanceId;
	}

	/**
	 * Any previous model is detached first. A cached components model belongs to the old graph, so
	 * it is disposed. All three flags are cleared so the next performLayout lays out again.
	 */
	public synchronized void attach(NWGraphModel model) {
		if (model == null)
			throw new IllegalArgumentException("graphModel cannot be null");
		if (graphModel != null)
			detach();
		graphModel = model;
		graphModel.addGraphModelListener(this);
		if (connectedComponentsModel != null) {
			connectedComponentsModel.dispose();
			connectedComponentsModel = null;
		}
		structureUpToDate = false;
		geometryUpToDate = false;
		parametersUpToDate = false;
	}

	/**
	 * Calling this with no model does nothing. Fixed marks are removed from every node and link
	 * before graphModel is cleared. The local model variable keeps the reference that the provider
	 * calls and the final dispose need after the field is nulled. The model is disposed only when
	 * this layout owns it.
	 */
	public synchronized void detach() {
		if (graphModel == null)
			return;
		setStructureUpToDate(false);
		setGeometryUpToDate(false);
		setParametersUpToDate(false);
		NWGraphModel model = graphModel;
		cleanGraphModel(graphModel);
		Enumeration enumeration = graphModel.getNodes();
		while (enumeration.hasMoreElements())
			cleanNode(graphModel, enumeration.nextElement());
		enumeration = graphModel.getLinks();
		while (enumeration.hasMoreElements())
			cleanLink(graphModel, enumeration.nextElement());
		if (connectedComponentsModel != null) {
			connectedComponentsModel.dispose();
			connectedComponentsModel = null;
		}
		graphModel = null;
		if (defaultLayoutProvider != null) {
			defaultLayoutProvider.detachLayouts(model, true);
			defaultLayoutProvider = null;
		}
		if (parentLayoutProvider != null) {
			parentLayoutProvider.setPreferredLayout(model, null);
			parentLayoutProvider = null;
		}
		if (ownsGraphModel)
			model.dispose();
		ownsGraphModel = false;
	}

	final void setParentLayoutProvider(
			NWDefaultLayoutProvider provider) {
		parentLayoutProvider = provider;
	}

	public void cleanGraphModel(NWGraphModel model) {
		if (model == null)
			throw new IllegalArgumentException("graph model cannot be null");
		model.removeGraphModelListener(this);
		// Undoes the registration made by attach and detaches this layout from the model.
		model.detachLayout(this);
	}

	public void cleanNode(NWGraphModel model, Object node) {
		if (model == null)
			throw new IllegalArgumentException("graph model cannot be null");
		// Fixed marks exist only when the feature is supported, so there is nothing to remove
		// otherwise.
		if (supportsPreserveFixedNodes())
			model.setProperty(node, fixedPropertyKey, null);
	}

	public void cleanLink(NWGraphModel model, Object link) {
		if (model == null)
			throw new IllegalArgumentException("graphModel cannot be null");
		if (supportsPreserveFixedLinks())
			model.setProperty(link, fixedPropertyKey, null);
	}

	/**
	 * Unlike attach, this registers no listener and leaves the parameter flag alone.
	 * layoutConnectedComponents uses it to point the layout at each component in turn and back
	 * again.
	 */
	public void setGraphModel(NWGraphModel model) {
		graphModel = model;
		setStructureUpToDate(false);
		setGeometryUpToDate(false);
	}

	public NWGraphModel getGraphModel() {
		return graphModel;
	}

	public void setParentLayout(NWGraphLayout layout) {
		parentLayout = layout;
	}

	public NWGraphLayout getParentLayout() {
		return parentLayout;
	}

	protected NWGraphLayoutReport createLayoutReport() {
		return new NWGraphLayoutReport();
	}

	protected void setLayoutReport(NWGraphLayoutReport report) {
		layoutReport = report;
	}

	public final NWGraphLayoutReport getLayoutReport() {
		return layoutReport;
	}

	public synchronized NWGraphLayoutReport performLayout()
			throws NWGraphLayoutException {
		return performLayout(false, true);
	}

	public synchronized NWGraphLayoutReport performLayout(boolean force,
			boolean redraw) throws NWGraphLayoutException {
		return performLayoutInternal(force, redraw);
	}

	/**
	 * With traverse set, the run goes through the default layout provider and returns only the
	 * result code. Otherwise it runs this layout alone and returns its report's code.
	 */
	public synchronized int performLayout(boolean force,
			boolean redraw, boolean traverse)
			throws NWGraphLayoutException {
		if (traverse)
			return performLayoutWithDefaultProvider(force, redraw);
		return performLayout(force, redraw).getCode();
	}

	public static int PerformLayout(NWGraphModel model,
			NWLayoutProvider layoutProvider, boolean force,
			boolean redraw, boolean traverse)
			throws NWGraphLayoutException {
		if (model == null)
			throw new NWGraphLayoutException("graphModel cannot be null");
		return model.performLayout(layoutProvider,
				force, redraw, traverse);
	}

	/**
	 * Runs one layout pass while holding the model's lock. An empty model returns code 1 without
	 * calling beforeLayout. An unneeded layout without force returns code 4. Otherwise the started
	 * event fires with code 8, and the code becomes 0 before the real work. Every path that gets
	 * past the empty check ends in finishLayout, and the outer finally always clears the running
	 * and subgraph flags.
	 */
	private NWGraphLayoutReport performLayoutInternal(boolean force,
			boolean redraw) throws NWGraphLayoutException {
		NWGraphModel model = getGraphModel();
		if (model == null)
			throw new NWGraphLayoutException(
					"no attached graph model or graph model is null");
		// Guards against re-entry, for example from a step listener calling performLayout again.
		if (layoutRunning)
			throw new RuntimeException(
					"You cannot start this layout while it is still running");
		connectedComponentsReport = null;
		layoutRunning = true;
		try {
			// A new report is made for every run, through createLayoutReport so subclasses can
			// supply their own.
			setLayoutReport(createLayoutReport());
			if (layoutReport == null)
				throw new NWGraphLayoutException(
						"the method createLayoutReport() returned null");
			layoutReport.setStartTime(System.currentTimeMillis());
			layoutReport.setPercentageComplete(0);
			stoppedImmediately = false;
			layoutTimeUp = false;
			lastStepTime = 0L;
			synchronized (model) {
				boolean modelPrepared = false;
				boolean failed = false;
				try {
					if (LayoutUtil.IsEmpty(model)) {
						layoutReport.setCode(1);
						return layoutReport;
					}
					modelPrepared = true;
					model.beforeLayout(this, redraw);
					// Connectivity is recomputed for each run. isParametersUpToDate, if called
					// from a step listener, may set these two flags again before the check below.
					connectedComponentsModelValid = false;
					graphConnected = true;
					if (!force && !isLayoutNeeded()) {
						layoutReport.setCode(4);
						return layoutReport;
					}
					layoutReport.setCode(8);
					layoutEvent.setLayoutStarted(true);
					layoutEvent.setLayoutFinished(false);
					layoutStepPerformed();
					layoutEvent.setLayoutStarted(false);
					layoutReport.setCode(0);
					// Only the top-level pass checks connectivity. Inside a component pass,
					// inSubgraphLayout keeps each component from being split again.
					if (!inSubgraphLayout
							&& supportsLayoutOfConnectedComponents()
							&& isLayoutOfConnectedComponentsEnabled()
							&& (!connectedComponentsModelValid || !graphConnected)) {
						if (!(graphConnected = (NWGraphLayoutUtil
								.IsConnected(model)))) {
							layoutConnectedComponents(model, force, redraw);
							return layoutReport;
						}
						connectedComponentsModelValid = true;
					}
					layout(redraw);
					return layoutReport;
				} catch (NWGraphLayoutException ex) {
					// Each catch records the failure and rethrows, so finishLayout reports code 10
					// instead of the partial code.
					failed = true;
					throw ex;
				} catch (RuntimeException ex) {
					failed = true;
					throw ex;
				} catch (Error error) {
					failed = true;
					throw error;
				} finally {
					finishLayout(modelPrepared, failed, redraw);
				}
			}
		} finally {
			layoutRunning = false;
			inSubgraphLayout = false;
		}
	}

	public void checkAppropriateLinks() throws NWInappropriateLinkException {
		NWGraphModel model = getGraphModel();
		if (model == null)
			throw new RuntimeException(
					"no attached graph model or graph model is null");
		LayoutUtil.CheckAppropriateLinks(this, model.getLinks());
	}

	public int checkAppropriateLink(Object link) {
		return 0;
	}

	// Notifies the model, records the final state and fires the "layout finished" event.
	private void finishLayout(boolean modelPrepared, boolean failed,
			boolean redraw) {
		if (modelPrepared)
			getGraphModel().afterLayout(this, layoutReport, redraw);
		int code = layoutReport.getCode();
		if (!failed && (code == 5 || code == 6)) {
			setStructureUpToDate(true);
			setGeometryUpToDate(true);
			setParametersUpToDate(true);
			storeCalcLayoutRegion();
		}
		layoutReport.setEndTime(System.currentTimeMillis());
		try {
			increasePercentageComplete(100);
			layoutReport.setCode(9);
			layoutStepPerformed();
		} finally {
			layoutReport.setCode(failed ? 10 : code);
			layoutEvent.setLayoutFinished(true);
			layoutStepPerformed();
			layoutEvent.setLayoutStarted(false);
			layoutEvent.setLayoutFinished(false);
		}
	}

	/**
	 * The provider is created on first use and this layout is made the model's preferred layout. A
	 * provider that already existed may hold other layouts, so this layout's parameters are pushed
	 * to them before the run.
	 */
	private int performLayoutWithDefaultProvider(boolean force,
			boolean redraw) throws NWGraphLayoutException {
		NWGraphModel model = getGraphModel();
		if (model == null)
			throw new NWGraphLayoutException(
					"no attached graph model or graph model is null");
		boolean providerExisted = true;
		if (defaultLayoutProvider == null) {
			defaultLayoutProvider = new NWDefaultLayoutProvider();
			providerExisted = false;
		}
		defaultLayoutProvider.setPreferredLayout(model, this);
		if (providerExisted)
			copyParametersToLayouts(this, model.getLayouts(
					defaultLayoutProvider, true));
		return PerformLayout(model, defaultLayoutProvider,
				force, redraw, true);
	}

	/**
	 * Each node of the components model is itself a subgraph model. The layout first lays out each
	 * subgraph through layout(redraw), then runs the components layout on the components model.
	 * The final code is the highest code among all passes; for example, component codes 0 and 5
	 * with a components layout code of 6 give 6.
	 */
	private void layoutConnectedComponents(NWGraphModel model,
			boolean force, boolean redraw)
			throws NWGraphLayoutException {
		NWGraphModel componentsModel = getConnectedComponentsModel(
				model, connectedComponentsModelValid);
		increasePercentageComplete(2);
		callLayoutStepPerformedIfNeeded();
		initComponentWork(componentsModel);
		Enumeration components = componentsModel.getNodes();
		// componentCount includes the extra slot, so a value below 2 means the components model
		// has no component nodes at all.
		if (componentCount < 2)
			throw new NWGraphLayoutException(
					new StringBuffer().append(
							"Unexpected (too small) number of connected components: ")
							.append(componentCount).toString());
		int maxCode = 0;
		try {
			inSubgraphLayout = true;
			currentComponentIndex = 0;
			while (components.hasMoreElements()) {
				setGraphModel((NWGraphModel) components.nextElement());
				NWGraphModel subgraph = getGraphModel();
				beforeLayoutOfSubgraph(subgraph);
				layout(redraw);
				int code = layoutReport.getCode();
				if (code > maxCode)
					maxCode = code;
				afterLayoutOfSubgraph(subgraph);
				completedWork += componentWorkWeights[currentComponentIndex++];
			}
		} finally {
			// The original model is restored even if a component layout throws, so the report and
			// later calls see the whole graph again.
			setGraphModel(model);
		}
		NWGraphLayout componentsLayout = getLayoutOfConnectedComponents();
		// A structure change detaches the components layout, so it is reattached here to the
		// current components model.
		if (componentsLayout.getGraphModel() != componentsModel)
			componentsLayout.attach(componentsModel);
		connectedComponentsReport = null;
		connectedComponentsReport = componentsLayout.performLayout(
				force, redraw);
		// After the loop, currentComponentIndex points at the last slot, the components layout's
		// share of the work.
		completedWork += componentWorkWeights[currentComponentIndex++];
		int code = connectedComponentsReport.getCode();
		if (code > maxCode)
			maxCode = code;
		layoutReport.setCode(maxCode);
	}

	/**
	 * Building the list and copying parameters use up the first enumeration. When the provider
	 * already existed, the layouts are fetched a second time to give the caller a fresh one.
	 */
	public Enumeration getLayouts(boolean traverse) {
		NWGraphModel model = getGraphModel();
		if (model == null)
			throw new RuntimeException(
					"no attached graph model or graph model is null");
		boolean providerExisted = true;
		if (defaultLayoutProvider == null) {
			defaultLayoutProvider = new NWDefaultLayoutProvider();
			providerExisted = false;
		}
		defaultLayoutProvider.setPreferredLayout(model, this);
		Enumeration enumeration = model.getLayouts(
				defaultLayoutProvider, traverse);
		if (providerExisted) {
			copyParametersToLayouts(this, enumeration);
			return model.getLayouts(defaultLayoutProvider,
					traverse);
		}
		return enumeration;
	}

	private void copyParametersToLayouts(
			NWGraphLayout source, Enumeration layouts) {
		while (layouts.hasMoreElements()) {
			Object element = layouts.nextElement();
			// The source layout and null entries are skipped, so a layout never copies parameters
			// onto itself.
			if (element != null && element != source)
				((NWGraphLayout) element).copyParameters(source);
		}
	}

	// Each component weighs three times its size; the last slot is the layout of the components.
	private void initComponentWork(NWGraphModel componentsModel) {
		componentCount = componentsModel.getNodesCount() + 1;
		componentWorkWeights = new int[componentCount];
		totalWork = 0;
		int index = 0;
		int componentsLayoutWork = 0;
		for (Enumeration enumeration = componentsModel.getNodes(); enumeration
				.hasMoreElements();) {
			NWGraphModel component = (NWGraphModel) enumeration
					.nextElement();
			int size = (component.getNodesCount() + component
					.getLinksCount());
			componentsLayoutWork += size;
			totalWork += 3 * size;
			componentWorkWeights[index++] = 3 * size;
		}
		componentWorkWeights[index] = componentsLayoutWork;
		totalWork += componentsLayoutWork;
		completedWork = 0;
	}

	/**
	 * The components model is cached until attach, detach or a structure-change event disposes it.
	 * connectivityKnown passes on whether connectivity was already computed.
	 */
	private NWGraphModel getConnectedComponentsModel(
			NWGraphModel model, boolean connectivityKnown) {
		if (connectedComponentsModel == null)
			connectedComponentsModel = NWGraphLayoutUtil.createConnectedComponentsModel(
					model, connectivityKnown);
		return connectedComponentsModel;
	}

	protected boolean isLayoutNeeded() {
		NWGraphModel model = getGraphModel();
		if (model == null
				|| !model.isLayoutNeeded(this))
			return false;
		return true;
	}

	protected abstract void layout(boolean redraw)
			throws NWGraphLayoutException;

	protected void beforeLayoutOfSubgraph(NWGraphModel subgraph) {
	}

	protected void afterLayoutOfSubgraph(NWGraphModel subgraph) {
	}

	public final boolean isLayoutRunning() {
		return layoutRunning;
	}

	public synchronized void addGraphLayoutEventListener(
			GraphLayoutEventListener listener) {
		if (layoutEventListeners == null)
			layoutEventListeners = new NWListenerList();
		layoutEventListeners.add(listener);
	}

	public synchronized void removeGraphLayoutEventListener(
			GraphLayoutEventListener listener) {
		if (layoutEventListeners == null)
			return;
		layoutEventListeners.remove(listener);
		if (layoutEventListeners.getListenerCount() == 0)
			layoutEventListeners = null;
	}

	public synchronized void addGraphLayoutParameterEventListener(
			GraphLayoutParameterEventListener listener) {
		if (parameterEventListeners == null)
			parameterEventListeners = new NWListenerList();
		parameterEventListeners.add(listener);
	}

	public synchronized void removeGraphLayoutParameterEventListener(
			GraphLayoutParameterEventListener listener) {
		if (parameterEventListeners == null)
			return;
		parameterEventListeners.remove(listener);
		if (parameterEventListeners.getListenerCount() == 0)
			parameterEventListeners = null;
	}

	/**
	 * A nested layout forwards the call to its top-level layout, so only that layout's listeners
	 * are notified, with that layout's event object. Listeners are called from last added to
	 * first.
	 */
	public void layoutStepPerformed() {
		NWGraphLayout parent = getParentLayout();
		if (parent != null)
			parent.layoutStepPerformed();
		else {
			if (layoutEventListeners == null)
				return;
			Object[] listeners = layoutEventListeners.getListenerList();
			for (int i = listeners.length - 1; i >= 0; i--)
				((GraphLayoutEventListener) listeners[i])
						.layoutStepPerformed(layoutEvent);
		}
	}

	/**
	 * Fires at most once per minBusyTime. For example, with 50 ms and the last event at 1000, a
	 * call at 1040 is skipped and one at 1051 fires. It also fires if the clock went backwards.
	 * Once the time runs out or a stop is requested, it stops firing until the next performLayout.
	 */
	public final void callLayoutStepPerformedIfNeeded() {
		if (layoutTimeUp)
			return;
		long now = System.currentTimeMillis();
		if (now > lastStepTime + getMinBusyTime() || now < lastStepTime) {
			layoutStepPerformed();
			lastStepTime = System.currentTimeMillis();
			if ((supportsAllowedTime() && isLayoutTimeElapsed())
					|| (supportsStopImmediately() && isStoppedImmediately()))
				layoutTimeUp = true;
		}
	}

	public synchronized void setMinBusyTime(long time) {
		minBusyTime = time;
	}

	public long getMinBusyTime() {
		return minBusyTime;
	}

	/**
	 * Marking the structure stale also drops the estimated region, because it was derived from the
	 * old contents. setGeometryUpToDate does the same.
	 */
	public void setStructureUpToDate(boolean upToDate) {
		structureUpToDate = upToDate;
		if (!upToDate)
			estimatedLayoutRegionCache = null;
	}

	public boolean isStructureUpToDate() {
		return structureUpToDate;
	}

	public void setGeometryUpToDate(boolean upToDate) {
		geometryUpToDate = upToDate;
		if (!upToDate)
			estimatedLayoutRegionCache = null;
	}

	public boolean isGeometryUpToDate() {
		return geometryUpToDate;
	}

	public void setCoordinatesMode(int mode) {
		// Only INVERSE_VIEW_COORDINATES (0), MANAGER_COORDINATES (1) and VIEW_COORDINATES (2) are
		// accepted. A real change makes the geometry stale.
		if (mode != 1 && mode != 2 && mode != 0)
			throw new IllegalArgumentException(
					new StringBuffer().append("Unsupported coordinates mode: ")
							.append(mode).toString());
		if (mode != coordinatesMode)
			setGeometryUpToDate(false);
		coordinatesMode = mode;
	}

	public int getCoordinatesMode() {
		return coordinatesMode;
	}

	/**
	 * Parameter listeners are notified on every call, even when the value did not change. A new
	 * event is built each time, and listeners are called in reverse order.
	 */
	public void setParametersUpToDate(boolean upToDate) {
		parametersUpToDate = upToDate;
		if (parameterEventListeners != null) {
			Object[] listeners = parameterEventListeners.getListenerList();
			GraphLayoutParameterEvent event = new GraphLayoutParameterEvent(
					this, upToDate);
			for (int i = listeners.length - 1; i >= 0; i--)
				((GraphLayoutParameterEventListener) listeners[i])
						.parametersUpToDate(event);
		}
	}

	/**
	 * Besides the flag, two things can make parameters stale. A stale components layout counts
	 * only when the graph is actually disconnected; this check also caches connectivity in
	 * graphConnected and connectedComponentsModelValid. With region support, the current
	 * calculated region must equal the one stored after the last successful run, where null and
	 * non-null count as different.
	 */
	public boolean isParametersUpToDate() {
		if (!parametersUpToDate)
			return false;
		if (supportsLayoutOfConnectedComponents()
				&& isLayoutOfConnectedComponentsEnabled()) {
			NWGraphLayout componentsLayout = layoutOfConnectedComponents;
			if (componentsLayout != null
					&& !componentsLayout.isParametersUpToDate()) {
				graphConnected = NWGraphLayoutUtil
						.IsConnected(getGraphModel());
				connectedComponentsModelValid = true;
				if (!graphConnected)
					return false;
			}
		}
		if (supportsLayoutRegion()) {
			NWRect calcRegion = getCalcLayoutRegion();
			if (calcLayoutRegionCache != null) {
				if (calcRegion == null
						|| !calcRegion.equals(calcLayoutRegionCache))
					return false;
			} else if (calcRegion != null)
				return false;
		}
		return true;
	}

	public synchronized void setUseDefaultParameters(boolean useDefault) {
		if (useDefault != useDefaultParameters)
			setParametersUpToDate(false);
		useDefaultParameters = useDefault;
	}

	public boolean isUseDefaultParameters() {
		return useDefaultParameters;
	}

	public void setInputCheckEnabled(boolean enabled) {
		if (enabled != inputCheckEnabled)
			setParametersUpToDate(false);
		inputCheckEnabled = enabled;
	}

	public final boolean isInputCheckEnabled() {
		// Under default parameters, input checking is always on.
		return isUseDefaultParameters() ? true : inputCheckEnabled;
	}

	public boolean supportsPreserveFixedNodes() {
		return false;
	}

	public synchronized void setPreserveFixedNodes(boolean preserve) {
		// Unsupported features may still be set at design time, as reported by Beans.isDesignTime.
		// Other times they throw.
		if (!supportsPreserveFixedNodes() && !Beans.isDesignTime())
			throw new RuntimeException(
					"this layout class does not support the fixed nodes preservation");
		if (preserveFixedNodes != preserve)
			setParametersUpToDate(false);
		preserveFixedNodes = preserve;
	}

	public boolean isPreserveFixedNodes() {
		if (!supportsPreserveFixedNodes())
			return false;
		return isUseDefaultParameters() ? false : preserveFixedNodes;
	}

	/**
	 * The argument must be a node, a link or an inter-graph link of the attached model, and the
	 * matching preservation feature must be supported. Fixing stores Boolean.TRUE; unfixing
	 * removes the property by setting null. Parameters go stale only on a real change.
	 */
	public synchronized void setFixed(Object nodeOrLink, boolean fixed) {
		if (graphModel == null)
			throw new RuntimeException(
					"no attached graph model or graph model is null");
		if (nodeOrLink == null)
			throw new IllegalArgumentException("nodeOrLink is null");
		if (graphModel.isNode(nodeOrLink)) {
			if (!supportsPreserveFixedNodes())
				throw new RuntimeException(
						"this layout class does not support the fixed nodes preservation");
		} else if (graphModel.isLink(nodeOrLink)
				|| graphModel.isInterGraphLink(nodeOrLink)) {
			if (!supportsPreserveFixedLinks())
				throw new RuntimeException(
						"this layout class does not support the fixed links preservation");
		} else
			throw new IllegalArgumentException(
					"nodeOrLink is not in the attached graph model");
		if (isFixed(nodeOrLink) != fixed)
			setParametersUpToDate(false);
		graphModel.setProperty(nodeOrLink, fixedPropertyKey,
				fixed ? Boolean.TRUE : null);
	}

	public boolean isFixed(Object nodeOrLink) {
		// Any non-null value under this layout's key counts as fixed.
		if (graphModel.getProperty(nodeOrLink, fixedPropertyKey) != null)
			return true;
		return false;
	}

	public synchronized void unfixAllNodes() {
		if (!supportsPreserveFixedNodes())
			throw new RuntimeException(
					"this layout class does not support the fixed nodes preservation");
		if (graphModel == null)
			throw new RuntimeException(
					"no attached graph model or graph model is null");
		Enumeration enumeration = graphModel.getNodes();
		while (enumeration.hasMoreElements())
			graphModel.setProperty(enumeration.nextElement(),
					fixedPropertyKey, null);
		// Marks the parameters stale even when no node was fixed.
		setParametersUpToDate(false);
	}

	public boolean supportsPreserveFixedLinks() {
		return false;
	}

	public synchronized void setPreserveFixedLinks(boolean preserve) {
		if (!supportsPreserveFixedLinks())
			throw new RuntimeException(
					"this layout class does not support the fixed links preservation");
		if (preserveFixedLinks != preserve)
			setParametersUpToDate(false);
		preserveFixedLinks = preserve;
	}

	public boolean isPreserveFixedLinks() {
		if (!supportsPreserveFixedLinks())
			return false;
		return isUseDefaultParameters() ? false : preserveFixedLinks;
	}

	public synchronized void unfixAllLinks() {
		if (!supportsPreserveFixedLinks())
			throw new RuntimeException(
					"this layout class does not support the fixed links preservation");
		if (graphModel == null)
			throw new RuntimeException(
					"no attached graph model or graph model is null");
		Enumeration enumeration = graphModel.getLinks();
		while (enumeration.hasMoreElements())
			graphModel.setProperty(enumeration.nextElement(), fixedPropertyKey,
					null);
		setParametersUpToDate(false);
	}

	public boolean supportsAnimation() {
		return false;
	}

	public synchronized void setAnimate(boolean enabled) {
		if (!supportsAnimation() && !Beans.isDesignTime())
			throw new RuntimeException(
					"this layout class does not support the animation");
		if (animate != enabled)
			setParametersUpToDate(false);
		animate = enabled;
	}

	public boolean isAnimate() {
		if (!supportsAnimation())
			return false;
		return isUseDefaultParameters() ? false : animate;
	}

	public boolean supportsPercentageComplete() {
		return false;
	}

	/**
	 * A nested layout forwards to its parent. Values outside 0 to 100 are ignored, and the stored
	 * percentage never decreases. For example, with weights 12, 18 and 10, completedWork 12, and
	 * 50 percent of the second component, the result is 100 * (12 + 9) / 40 = 52.
	 */
	public void increasePercentageComplete(int percentage) {
		NWGraphLayout parent = getParentLayout();
		if (parent != null)
			parent.increasePercentageComplete(percentage);
		else if (percentage >= 0 && percentage <= 100 && layoutReport != null) {
			int overall = percentage;
			// While laying out components, scale the step to the share of the current component.
			if (inSubgraphLayout && currentComponentIndex < componentCount)
				overall = (100 * (completedWork + (percentage
						* componentWorkWeights[currentComponentIndex] / 100)) / totalWork);
			if (layoutReport.getPercentageComplete() < overall)
				layoutReport.setPercentageComplete(overall);
		}
	}

	public boolean supportsStopImmediately() {
		return false;
	}

	/**
	 * Returns false when stopping is unsupported. Repeat calls return true. The request is also
	 * passed to a running components layout, and the result combines both answers. The flag is
	 * cleared at the start of each performLayout.
	 */
	public boolean stopImmediately() {
		if (!supportsStopImmediately())
			return false;
		if (stoppedImmediately)
			return true;
		stoppedImmediately = true;
		boolean stopped = true;
		NWGraphLayout componentsLayout = layoutOfConnectedComponents;
		if (componentsLayout != null && componentsLayout.isLayoutRunning()
				&& componentsLayout.supportsStopImmediately())
			stopped &= componentsLayout.stopImmediately();
		return stopped;
	}

	public boolean isStoppedImmediately() {
		return stoppedImmediately;
	}

	public void setLayoutOfConnectedComponentsEnabled(boolean enabled) {
		if (!supportsLayoutOfConnectedComponents() && !Beans.isDesignTime())
			throw new RuntimeException(
					"this layout class does not support the connected component layout mechanism");
		// Turning the feature on or off changes how the graph is split, so both structure and
		// parameters go stale.
		if (layoutOfConnectedComponentsEnabled != enabled) {
			setStructureUpToDate(false);
			setParametersUpToDate(false);
		}
		layoutOfConnectedComponentsEnabled = enabled;
	}

	public boolean isLayoutOfConnectedComponentsEnabled() {
		return (isUseDefaultParameters() ? isLayoutOfConnectedComponentsEnabledByDefault()
				: layoutOfConnectedComponentsEnabled);
	}

	protected boolean isLayoutOfConnectedComponentsEnabledByDefault() {
		return false;
	}

	public void setLayoutOfConnectedComponents(
			NWGraphLayout layout) {
		if (!supportsLayoutOfConnectedComponents() && !Beans.isDesignTime())
			throw new RuntimeException(
					"this layout class does not support the connected component layout mechanism");
		if (layout != layoutOfConnectedComponents) {
			setStructureUpToDate(false);
			setParametersUpToDate(false);
		}
		// The old components layout is unlinked from this parent so its progress and events stop
		// being forwarded here.
		if (layoutOfConnectedComponents != null)
			layoutOfConnectedComponents.setParentLayout(null);
		if (layout != null)
			layout.setParentLayout(this);
		layoutOfConnectedComponents = layout;
	}

	/**
	 * A default grid layout with an 800 by 800 region is created on first use. Being assigned
	 * directly, it does not mark anything stale.
	 */
	public NWGraphLayout getLayoutOfConnectedComponents() {
		if (!supportsLayoutOfConnectedComponents())
			return null;
		if (layoutOfConnectedComponents == null) {
			NWGridLayout gridLayout = new NWGridLayout();
			gridLayout.setParentLayout(this);
			gridLayout.setLayoutMode(0);
			gridLayout.setLayoutRegion(new NWRect(0.0F, 0.0F, 800.0F,
					800.0F));
			layoutOfConnectedComponents = gridLayout;
		}
		return layoutOfConnectedComponents;
	}

	public final NWGraphLayoutReport getLayoutOfConnectedComponentsReport() {
		NWGraphLayout componentsLayout = layoutOfConnectedComponents;
		if (componentsLayout == null)
			return null;
		// While the components layout runs, its live report is returned; after that, the one kept
		// from the last pass. It is null before any such pass and after each new performLayout
		// starts.
		return (componentsLayout.isLayoutRunning() ? componentsLayout
				.getLayoutReport() : connectedComponentsReport);
	}

	public boolean supportsMemorySavings() {
		return false;
	}

	public boolean isMemorySavings() {
		if (!supportsMemorySavings() && !Beans.isDesignTime())
			return false;
		return isUseDefaultParameters() ? false : memorySavings;
	}

	public synchronized void setMemorySavings(boolean enabled) {
		if (!supportsMemorySavings() && !Beans.isDesignTime())
			throw new RuntimeException(
					"this layout class does not support the memory savings mechanism");
		if (memorySavings != enabled)
			setParametersUpToDate(false);
		memorySavings = enabled;
	}

	public boolean supportsLayoutRegion() {
		return false;
	}

	/**
	 * Copies the values instead of keeping the returned object, because getCalcLayoutRegion may
	 * return the shared defaultLayoutRegion, which is reshaped later. An existing cache object is
	 * reused through reshape.
	 */
	private void storeCalcLayoutRegion() {
		if (supportsLayoutRegion()) {
			Rectangle2D.Float region = getCalcLayoutRegion();
			if (region == null)
				calcLayoutRegionCache = null;
			else if (calcLayoutRegionCache == null)
				calcLayoutRegionCache = new NWRect(region.x, region.y,
						region.width, region.height);
			else
				calcLayoutRegionCache.reshape(region.x, region.y,
						region.width, region.height);
		}
	}

	/**
	 * Width or height below 1.0E-20, including zero or negative values, is rejected. Parameters go
	 * stale when there was no region, the region differs, or fit-to-view was on. The rectangle is
	 * stored by reference, and fit-to-view is turned off.
	 */
	public synchronized void setLayoutRegion(
			NWRect rect) {
		if (!supportsLayoutRegion())
			throw new RuntimeException(
					"this layout class does not support the layout region mechanism");
		if (rect == null)
			throw new IllegalArgumentException("rectangle argument is null");
		if (rect.width < 1.0E-20F)
			throw new IllegalArgumentException(new StringBuffer().append(
					"rect.width is too small: ").append(rect.width)
					.toString());
		if (rect.height < 1.0E-20F)
			throw new IllegalArgumentException(new StringBuffer().append(
					"rect.height is too small: ").append(rect.height)
					.toString());
		if (layoutRegion == null
				|| (layoutRegion != null && !rect.equals(layoutRegion))
				|| fitToView)
			setParametersUpToDate(false);
		layoutRegion = rect;
		setFitToView(false);
	}

	/**
	 * Returns a new rectangle and never the stored one. In fit-to-view mode it is a freshly built
	 * NWRect, and null means no region was ever set.
	 */
	public NWRect getSpecLayoutRegion() {
		if (!supportsLayoutRegion())
			return null;
		NWRect rect = new NWRect();
		Object object = null;
		if (!fitToView) {
			if (layoutRegion == null)
				return null;
			rect.reshape(layoutRegion.x, layoutRegion.y,
					layoutRegion.width, layoutRegion.height);
		}
		return rect;
	}

	/**
	 * Falls back in steps. A missing or degenerate specified region is replaced by the region
	 * estimated from the model, which is cached until structure or geometry goes stale. If that
	 * too is missing or degenerate, a 1000 by 1000 region at the origin is used. Without an
	 * attached model, the specified region is returned unchanged, possibly null.
	 */
	public NWRect getCalcLayoutRegion() {
		NWRect region = getSpecLayoutRegion();
		if ((region == null || (region.width < 1.0E-20F || region.height < 1.0E-20F))
				&& getGraphModel() != null) {
			if (estimatedLayoutRegionCache == null)
				estimatedLayoutRegionCache = (LayoutUtil
						.GetEstimatedLayoutRegion(getGraphModel()));
			if (estimatedLayoutRegionCache == null
					|| (estimatedLayoutRegionCache.width < 1.0E-20F || (estimatedLayoutRegionCache.height < 1.0E-20F))) {
				defaultLayoutRegion.reshape(0.0F, 0.0F, 1000.0F, 1000.0F);
				return defaultLayoutRegion;
			}
			region = new NWRect(
					estimatedLayoutRegionCache);
		}
		return region;
	}

	public boolean isFitToView() {
		return fitToView;
	}

	final void setFitToView(boolean fit) {
		fitToView = fit;
	}

	public boolean supportsRandomGenerator() {
		return false;
	}

	public void setSeedValueForRandomGenerator(long seed) {
		if (!supportsRandomGenerator() && !Beans.isDesignTime())
			throw new RuntimeException(
					"this layout class does not support the random generator seed value mechanism");
		if (seed != seedValueForRandomGenerator)
			setParametersUpToDate(false);
		seedValueForRandomGenerator = seed;
	}

	public long getSeedValueForRandomGenerator() {
		// Under default parameters the seed is 0 and seeding is off, whatever was stored.
		return isUseDefaultParameters() ? 0L : seedValueForRandomGenerator;
	}

	public void setUseSeedValueForRandomGenerator(boolean use) {
		if (!supportsRandomGenerator() && !Beans.isDesignTime())
			throw new RuntimeException(
					"this layout class does not support the random generator seed value mechanism");
		if (useSeedValueForRandomGenerator != use)
			setParametersUpToDate(false);
		useSeedValueForRandomGenerator = use;
	}

	public boolean isUseSeedValueForRandomGenerator() {
		return isUseDefaultParameters() ? false
				: useSeedValueForRandomGenerator;
	}

	public boolean supportsAllowedTime() {
		return false;
	}

	/**
	 * Unsupported means no limit (Long.MAX_VALUE). Under default parameters the limit is 32000 ms.
	 */
	public long getAllowedTime() {
		if (!supportsAllowedTime())
			return 9223372036854775807L;
		return isUseDefaultParameters() ? 32000L : allowedTime;
	}

	public synchronized void setAllowedTime(long time) {
		if (!supportsAllowedTime() && !Beans.isDesignTime())
			throw new RuntimeException(
					"this layout class does not support the allowed time mechanism");
		// Zero and negative values are rejected. Parameters go stale on every call, even with the
		// same value.
		if (time <= 0L)
			throw new IllegalArgumentException(
					"Allowed time cannot be negativ or zero!");
		allowedTime = time;
		setParametersUpToDate(false);
	}

	/**
	 * For example, a run started at 10000 with 32000 ms allowed counts as elapsed from 42001 on.
	 */
	protected boolean isLayoutTimeElapsed() {
		if (!supportsAllowedTime())
			return false;
		if (layoutReport == null)
			return false;
		if (System.currentTimeMillis() - layoutReport.getStartTime() > getAllowedTime())
			return true;
		return false;
	}

	public boolean supportsLayoutOfConnectedComponents() {
		return false;
	}

	/**
	 * Events that arrive while this layout is running are ignored, since they come from its own
	 * changes to the model. Event type 1 marks the structure stale, drops the components model and
	 * detaches the components layout, which is reattached on the next component pass. Type 2 marks
	 * the geometry of both layouts stale.
	 */
	public void contentsChanged(GraphModelEvent event) {
		if (layoutRunning)
			return;
		if (event.getType() == 1) {
			setStructureUpToDate(false);
			connectedComponentsModelValid = false;
			if (layoutOfConnectedComponents != null)
				layoutOfConnectedComponents.detach();
			if (connectedComponentsModel != null) {
				connectedComponentsModel.dispose();
				connectedComponentsModel = null;
			}
		} else if (event.getType() == 2) {
			setGeometryUpToDate(false);
			if (layoutOfConnectedComponents != null)
				layoutOfConnectedComponents.setGeometryUpToDate(false);
		}
	}

	public boolean supportsLinkConnectionBox() {
		return false;
	}

	public void setLinkConnectionBoxInterface(
			NWLinkConnectionBoxInterface boxInterface) {
		if (!supportsLinkConnectionBox() && !Beans.isDesignTime())
			throw new RuntimeException(
					"this layout class does not support the link connection box mechanism");
		// Interfaces are compared by reference, so only a different object marks the parameters
		// stale. The clip interface setter works the same way.
		if (boxInterface != linkConnectionBoxInterface)
			setParametersUpToDate(false);
		linkConnectionBoxInterface = boxInterface;
	}

	public NWLinkConnectionBoxInterface getLinkConnectionBoxInterface() {
		return linkConnectionBoxInterface;
	}

	public boolean supportsLinkClipping() {
		return false;
	}

	public void setLinkClipInterface(NWLinkClipInterface clipInterface) {
		if (!supportsLinkClipping() && !Beans.isDesignTime())
			throw new RuntimeException(
					"this layout class does not support the link clipping mechanism");
		if (clipInterface != linkClipInterface)
			setParametersUpToDate(false);
		linkClipInterface = clipInterface;
	}

	public NWLinkClipInterface getLinkClipInterface() {
		return linkClipInterface;
	}

	/**
	 * Links with fewer than two points are left alone. With useNodeCenters, the reference point of
	 * a clipped end is its node's center, or the center of the connection box shifted by the
	 * average of two tangential offsets. Otherwise it is the link's existing end point. The clip
	 * interface then computes the connection point, and the link is reshaped only if at least one
	 * end actually moved.
	 */
	public void clipLink(Object link, boolean useNodeCenters,
			boolean clipFrom, boolean clipTo, boolean redraw)
			throws NWInappropriateLinkException {
		NWLinkClipInterface clipInterface = getLinkClipInterface();
		NWGraphModel model = getGraphModel();
		if (supportsLinkClipping() && clipInterface != null
				&& model != null) {
			int pointsCount = model.getLinkPointsCount(link);
			if (pointsCount < 2)
				return;
			NWLinkConnectionBoxInterface boxInterface = getLinkConnectionBoxInterface();
			NWPoint[] points = (model
					.getLinkPoints(link));
			Object from = model.getFrom(link);
			Object to = model.getTo(link);
			NWRect fromRect = (model
					.boundingBox(from));
			NWRect toRect = (model
					.boundingBox(to));
			NWPoint fromPoint;
			if (clipFrom && useNodeCenters) {
				Rectangle2D.Float box = fromRect;
				float dx = 0.0F;
				float dy = 0.0F;
				if (supportsLinkConnectionBox()
						&& boxInterface != null) {
					box = (boxInterface
							.getBox(model, from));
					dx = 0.5F * (boxInterface
							.getTangentialOffset(model, from, 4) + boxInterface
							.getTangentialOffset(model, from, 8));
					dy = 0.5F * (boxInterface
							.getTangentialOffset(model, from, 1) + boxInterface
							.getTangentialOffset(model, from, 2));
				}
				fromPoint = new NWPoint(
						box.x + 0.5F * box.width + dx,
						box.y + 0.5F * box.height + dy);
			} else
				fromPoint = points[0];
			NWPoint toPoint;
			if (clipTo && useNodeCenters) {
				Rectangle2D.Float box = toRect;
				float dx = 0.0F;
				float dy = 0.0F;
				if (supportsLinkConnectionBox()
						&& boxInterface != null) {
					box = (boxInterface
							.getBox(model, to));
					dx = 0.5F * (boxInterface
							.getTangentialOffset(model,
									to, 4) + boxInterface
							.getTangentialOffset(model,
									to, 8));
					dy = 0.5F * (boxInterface
							.getTangentialOffset(model,
									to, 1) + boxInterface
							.getTangentialOffset(model,
									to, 2));
				}
				toPoint = new NWPoint(
						box.x + 0.5F * box.width + dx,
						box.y + 0.5F * box.height + dy);
			} else
				toPoint = points[pointsCount - 1];
			NWPoint fromNeighbor;
			NWPoint toNeighbor;
			// A straight link has no interior point to aim at, so both ends aim at the midpoint of
			// the two reference points. For example, (0,0) and (10,4) give (5,2).
			if (pointsCount == 2) {
				fromNeighbor = toNeighbor = new NWPoint(
						(0.5F * (toPoint.x + fromPoint.x)),
						0.5F * (toPoint.y + fromPoint.y));
			} else {
				fromNeighbor = points[1];
				toNeighbor = points[pointsCount - 2];
			}
			NWPoint fromClip = null;
			if (clipFrom) {
				NWPoint connectionPoint = (clipInterface
						.getConnectionPoint(model, from,
								fromRect, link, fromPoint,
								fromNeighbor, true));
				// An end whose connection point equals its reference point stays null and is left
				// unchanged by reshapeLink.
				if (!fromPoint.equals(connectionPoint))
					fromClip = connectionPoint;
			}
			NWPoint toClip = null;
			if (clipTo) {
				NWPoint connectionPoint = (clipInterface
						.getConnectionPoint(model, to,
								toRect, link, toPoint,
								toNeighbor, false));
				if (!toPoint.equals(connectionPoint))
					toClip = connectionPoint;
			}
			if (fromClip != null || toClip != null)
				model.reshapeLink(link, fromClip,
						points, 1, pointsCount - 2, toClip, redraw);
		}
	}

	/**
	 * Clips both ends of every link in the attached model. Nothing happens when clipping is
	 * unsupported, there is no clip interface or no model is attached.
	 */
	public void clipAllLinks(boolean useNodeCenters, boolean redraw)
			throws NWInappropriateLinkException {
		NWLinkClipInterface clipInterface = getLinkClipInterface();
		NWGraphModel model = getGraphModel();
		if (supportsLinkClipping() && clipInterface != null
				&& model != null) {
			Enumeration enumeration = model.getLinks();
			while (enumeration.hasMoreElements())
				clipLink(enumeration.nextElement(), useNodeCenters, true, true,
						redraw);
		}
	}

	public boolean supportsSaveParametersToNamedProperties() {
		return false;
	}

	/**
	 * cleanNode, cleanLink, isFixed and setFixed all use the current key. Changing it after nodes
	 * are fixed leaves their old marks unread and uncleaned.
	 */
	protected void setFixedProperty(String key) {
		fixedPropertyKey = key;
	}
}
