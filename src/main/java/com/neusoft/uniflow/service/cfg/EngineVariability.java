package com.neusoft.uniflow.service.cfg;

import org.w3c.dom.Element;

/**
 * engine.xml 中variability
 * 
 * 
 * 
 */
public class EngineVariability extends BaseInfo {
    // [803 for sub proc def not exist, 801 for operator not exist, 802 for pre condition not satisfy]
    public static String PRE_CONDITION_NOT_SATISFY = Integer.toString(802);

    public static String SUBPROC_DEF_NOT_EXIST = Integer.toString(803);

    /**
     * getDefaultVariabilityInfo enables prevActCompletion by default for this id when
     * throwExceptionWithoutParti is false.
     */
    public static String ACT_OPERATOR_NOT_EXIST = Integer.toString(801);

    private static String ID = "id";

    private static String PREVACTCOMPLETION = "prevActCompletion";

    private static String PLUGININVOCATION = "pluginInvocation";
    
    private static String ENABLE = "enable";
    // true if it's enabled for this error or exception to  submit previous activity to finished status
    private boolean prevActCompletionEnable;
    
    // true is it's enabled for this error or exception to invoke the following plugin.
    private boolean pluginInvocationEnable;
    
    // 插件类
    private String pluginClass ="";
    
    // 插件引用id，未配置插件类时按此id查找插件
    private String refPluginId = "bizExceptionReceiver";

    private String id;

    public EngineVariability() {
        super();
    }

    public void read(Element element) {
        setElement(element);
        setId(element.getAttribute(ID));

        // Both child nodes, prevActCompletion and pluginInvocation, are required; a missing one
        // gives null from item(0) and a NullPointerException.
        setPrevActCompletionEnable(toBoolean(((Element) element.getElementsByTagName(PREVACTCOMPLETION).item(0))
                .getAttribute(ENABLE)));

        setPluginInvocationEnable(toBoolean(((Element) element.getElementsByTagName(PLUGININVOCATION).item(0))
                .getAttribute(ENABLE)));

    }

    public void write() {
    }

    public boolean isPrevActCompletionEnable() {
        return prevActCompletionEnable;
    }

    public void setPrevActCompletionEnable(boolean prevActCompletionEnable) {
        this.prevActCompletionEnable = prevActCompletionEnable;
    }

    public boolean isPluginInvocationEnable() {
        return pluginInvocationEnable;
    }

    public void setPluginInvocationEnable(boolean pluginInvocationEnable) {
        this.pluginInvocationEnable = pluginInvocationEnable;
    }

	public String getPluginClass() {
		return pluginClass;
	}

	public void setPluginClass(String pluginClass) {
		this.pluginClass = pluginClass;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRefPluginId() {
		return refPluginId;
	}

	public void setRefPluginId(String refPluginId) {
		this.refPluginId = refPluginId;
	}
}
