/*
 * Checks a workflow Process definition and collects every problem it finds as an ErrorItem holding
 * an element id and a localized message. validate first runs init, which indexes the process data
 * by name and by id and builds the DataBean array used for condition parsing. It then checks
 * process-level settings, the collected nodes and the transitions, in that order. Each check reads
 * the shared maps and appends to one errorItemList instead of stopping at the first problem.
 * Person and role references are checked through UniflowManager's server IO, and variable
 * references are checked against the process's own data.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.parser.beans.DataBean;
import com.neusoft.uniflow.util.ParseUtil;
import com.neusoft.uniflow.util.Util;
import com.neusoft.uniflow.web.toollistener.LocalizedTextUtil;
import com.neusoft.uniflow.web.util.UniflowManager;
import com.neusoft.workflow.model.ActivityNode;
import com.neusoft.workflow.model.AutoNode;
import com.neusoft.workflow.model.Branch;
import com.neusoft.workflow.model.BranchEndNode;
import com.neusoft.workflow.model.BranchStartNode;
import com.neusoft.workflow.model.ChoiceNode;
import com.neusoft.workflow.model.Data;
import com.neusoft.workflow.model.Datas;
import com.neusoft.workflow.model.EndNode;
import com.neusoft.workflow.model.Expiration;
import com.neusoft.workflow.model.Expression;
import com.neusoft.workflow.model.ExtendProperties;
import com.neusoft.workflow.model.ExtendProperty;
import com.neusoft.workflow.model.ManualNode;
import com.neusoft.workflow.model.Node;
import com.neusoft.workflow.model.Parallel;
import com.neusoft.workflow.model.Participant;
import com.neusoft.workflow.model.ParticipantType;
import com.neusoft.workflow.model.Process;
import com.neusoft.workflow.model.RouteNode;
import com.neusoft.workflow.model.StartNode;
import com.neusoft.workflow.model.SubProc;
import com.neusoft.workflow.model.SubprocNode;
import com.neusoft.workflow.model.Transition;
import com.neusoft.workflow.model.Transitions;
import com.neusoft.workflow.model.VariableMap;
import com.neusoft.workflow.model.VariableMaps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * An instance keeps its maps, beans and error list between calls. errorItemList is created once
 * with the instance and nothing here clears it, so a second validate call on the same instance
 * returns the earlier items along with the new ones.
 */
public class ProcessValidator {

    /**
     * Placed between the item id and the message in ErrorItem.toString, so an item renders as
     * "id^message".
     */
    private static final String ERRORITEM_MINOR_SEPERATOR = "^";

    private Locale locale;

    /**
     * Maps each data name to its Data. Only the lifecycle checks use it, resolving "#name"
     * references by name rather than by id.
     */
    private HashMap datasNameMap = new HashMap();

    /**
     * Maps each data id to its Data. It resolves extend property "#id" values, variable-type
     * participants, subprocess parameter parent variables and the subprocess process id.
     */
    private HashMap datasIdMap = new HashMap();

    /**
     * Holds one DataBean per process Data, in the same order as the data array. It stays null when
     * the process has no Datas, and it is passed as it is to ParseUtil.validateCondition.
     */
    private DataBean[] dataBeans = null;

    private List errorItemList = new ArrayList();

    /**
     * Message lookup bound to the ToolMessage class. Each error text comes from findText with a
     * key and the locale stored by init.
     */
    private LocalizedTextUtil localUtil = LocalizedTextUtil.getLocalizedTextUtil(com.neusoft.uniflow.web.toollistener.ToolMessage.class);

    /**
     * init must run before the checks because they all read the maps, dataBeans and locale it
     * sets. The method returns the errorItemList field itself, so the caller sees every item added
     * by this and any earlier run on the instance.
     */
    public List validate(Process process, Locale locale) throws Exception {
        init(process, locale);
        validateProcessProperties(process);
        validateNodeProperties(process);
        validateTransitions(process);
        return errorItemList;
    }

    /**
     * The maps and dataBeans are rebuilt only when the process has Datas. Without Datas, the
     * values already held by the instance remain: empty maps and a null array for a new validator.
     */
    private void init(Process process, Locale locale) {
        this.locale = locale;
        Datas procDatas = process.getDatas();
        if (procDatas != null) {
            Data[] datas = procDatas.getDataArray();
            dataBeans = new DataBean[datas.length];
            datasNameMap = new HashMap();
            datasIdMap = new HashMap();
            // When two Data entries share a name or an id, the later put replaces the earlier map
            // entry, but both still get a DataBean at their own index.
            for (int i = 0; i < datas.length; i++) {
                Data data = datas[i];
                datasNameMap.put(data.getName(), data);
                datasIdMap.put(data.getId(), data);
                dataBeans[i] = createDateBean(data);
            }
        }
    }

    private DataBean createDateBean(Data data) {
        DataBean dataBean = new DataBean();
        dataBean.setDataName(data.getName());
        // The data type stored on the bean is one less than the model's value. For example, a Data
        // whose getDataType is 3 yields a DataBean type of 2.
        dataBean.setDataType(data.getDataType().intValue() - 1);
        return dataBean;
    }

    /**
     * Each node goes to the first instanceof branch it matches, so the order of the tests decides
     * which validator runs for a type that matches more than one of them. The nodes come only from
     * getAllNode, so a type appears here only if getAllNode collects it.
     */
    private void validateNodeProperties(Process process) throws Exception {
        List nodes = getAllNode(process);
        for (int i = 0; i < nodes.size(); i++) {
            Node node = (Node) nodes.get(i);
            if (node instanceof ManualNode) {
                validateManualNode((ManualNode) node);
            } else if (node instanceof AutoNode) {
                validateAutoNode((AutoNode) node);
            } else if (node instanceof SubprocNode) {
                validateSubprocNode((SubprocNode) node);
            } else if (node instanceof Parallel) {
                validateParallel((Parallel) node);
            } else if (node instanceof Branch) {
                validateBranch((Branch) node);
            } else if (node instanceof StartNode) {
                validateStartNode((StartNode) node);
            } else if (node instanceof EndNode) {
                validateEndNode((EndNode) node);
            } else if (node instanceof ChoiceNode) {
                validateChoiceNode((ChoiceNode) node);
            } else if (node instanceof BranchStartNode) {
                validateBranchStartNode((BranchStartNode) node);
            } else if (node instanceof BranchEndNode) {
                validateBranchEndNode((BranchEndNode) node);
            }
        }
    }

    /**
     * Each transition that carries an Expression has its condition parsed. A failure adds an item
     * under the transition id, with the condition text appended, for example
     * "<text>(condition:a>1)".
     */
    private void validateTransitions(Process process) throws Exception {
        Transitions procTransitions = process.getTransitions();
        if (procTransitions != null) {
            Transition[] transitions = procTransitions.getTransitionArray();
            for (int i = 0; i < transitions.length; i++) {
                Expression expression = transitions[i].getExpression();
                if (expression != null) {
                    // A null or empty condition counts as valid, so a transition with an empty
                    // expression adds no item.
                    boolean result = validateExpressionCondition(expression.getCondition());
                    if (!result) {
                        String errorMsg =
                            new StringBuffer(String.valueOf(localUtil.findText("TRANSITION_EXPRESSION_CONDITION_IS_INVALID", locale))).append("(condition:")
                                .append(expression.getCondition()).append(")").toString();
                        addErrorItem(transitions[i].getId(), errorMsg);
                    }
                }
            }
        }
    }

    /**
     * Returns true for a null or empty condition without parsing it. Any exception from
     * ParseUtil.validateCondition is caught and turned into false, so parse errors never escape
     * this method. The parse gets the dataBeans built in init, which lets it see the process
     * variables.
     */
    private boolean validateExpressionCondition(String condition) throws Exception {
        boolean result = true;
        if (!Util.isNullOrEmpty(condition)) {
            try {
                ParseUtil.validateCondition(condition, dataBeans);
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Runs the process-level checks in order: creators and monitors, extend properties,
     * pre-condition, post-condition and lifecycle. Items for all of these are added under
     * process.getID().
     */
    private void validateProcessProperties(Process process) throws Exception {
        // 验证创建者和监控者
        validateProcessCreatorAndMonitor(process);
        // 验证扩充属性
        validateProcessExtendProperties(process);
        // 验证PreConditon
        validateProcessPreCondition(process);
        // 验证PostCondition
        validateProcessPostCondition(process);
        // 验证生命周期
        validateProcessLifeCycle(process);
    }

    /**
     * Flattens the process into a list of start, end, manual, auto, subprocess and choice nodes,
     * followed by the contents of each top-level parallel. The Parallel objects themselves are not
     * added, only what their branches hold.
     */
    private List getAllNode(Process process) {
        List nodeList = new ArrayList();
        StartNode[] startNodes = process.getStartNodeArray();
        for (int i = 0; i < startNodes.length; i++) {
            nodeList.add(startNodes[i]);
        }
        EndNode[] endNodes = process.getEndNodeArray();
        for (int i = 0; i < endNodes.length; i++) {
            nodeList.add(endNodes[i]);
        }
        ManualNode[] manualNodes = process.getManualNodeArray();
        for (int i = 0; i < manualNodes.length; i++) {
            nodeList.add(manualNodes[i]);
        }
        AutoNode[] autoNodes = process.getAutoNodeArray();
        for (int i = 0; i < autoNodes.length; i++) {
            nodeList.add(autoNodes[i]);
        }
        SubprocNode[] subprocNodes = process.getSubprocNodeArray();
        for (int i = 0; i < subprocNodes.length; i++) {
            nodeList.add(subprocNodes[i]);
        }
        ChoiceNode[] choiceNodes = process.getChoiceNodeArray();
        for (int i = 0; i < choiceNodes.length; i++) {
            nodeList.add(choiceNodes[i]);
        }
        Parallel[] parallels = process.getParallelArray();
        for (int i = 0; i < parallels.length; i++) {
            Parallel parallel = parallels[i];
            // Nested nodes follow the top-level ones, so items for nodes inside parallels come
            // after those for top-level nodes of every kind.
            nodeList.addAll(getAllNode(parallel));
        }
        return nodeList;
    }

    /**
     * Collects the manual, auto, subprocess and choice nodes of every branch, then recurses into
     * child parallels. The recursion goes as deep as the nesting. Branch objects and nodes of
     * other kinds inside a branch are not collected.
     */
    private List getAllNode(Parallel parallel) {
        List nodeList = new ArrayList();
        Branch[] branches = parallel.getBranchArray();
        for (int i = 0; i < branches.length; i++) {
            ManualNode[] manualNodes = branches[i].getManualNodeArray();
            for (int j = 0; j < manualNodes.length; j++) {
                nodeList.add(manualNodes[j]);
            }
            AutoNode[] autoNodes = branches[i].getAutoNodeArray();
            for (int j = 0; j < autoNodes.length; j++) {
                nodeList.add(autoNodes[j]);
            }
            SubprocNode[] subprocNodes = branches[i].getSubprocNodeArray();
            for (int j = 0; j < subprocNodes.length; j++) {
                nodeList.add(subprocNodes[j]);
            }
            ChoiceNode[] choiceNodes = branches[i].getChoiceNodeArray();
            for (int j = 0; j < choiceNodes.length; j++) {
                nodeList.add(choiceNodes[j]);
            }
            Parallel[] childParallels = branches[i].getParallelArray();
            for (int j = 0; j < childParallels.length; j++) {
                // A parallel inside a branch is flattened before the next branch is visited, so
                // the list keeps depth-first order.
                nodeList.addAll(getAllNode(childParallels[j]));
            }
        }
        return nodeList;
    }

    /**
     * Participants are checked first, then lifecycle, pre-condition, post-condition and extend
     * properties. Every failing check adds its own item, so one manual node can produce several
     * items.
     */
    private void validateManualNode(ManualNode manualNode) throws Exception {
        // 验证参与者
        validateManualNodeParticipants(manualNode);
        // 验证生命周期
        validateActivityNodeLifeCycle(manualNode);
        // 验证precondition
        validateActivityNodePreCondition(manualNode);
        // 验证实施后条件
        validateActivityNodePostCondition(manualNode);
        // 验证扩充属性
        validateActivityNodeExtendProperties(manualNode);
    }

    /**
     * Checks only the conditions and extend properties that a Branch inherits as an ActivityNode.
     * There are no participant or lifecycle checks here.
     */
    private void validateBranch(Branch branch) throws Exception {
        // 验证precondition
        validateActivityNodePreCondition(branch);
        // 验证实施后条件
        validateActivityNodePostCondition(branch);
        // 验证扩充属性
        validateActivityNodeExtendProperties(branch);
    }

    /**
     * Same checks as validateBranch, applied to the parallel's own pre-condition, post-condition
     * and extend properties.
     */
    private void validateParallel(Parallel parallel) throws Exception {
        // 验证precondition
        validateActivityNodePreCondition(parallel);
        // 验证实施后条件
        validateActivityNodePostCondition(parallel);
        // 验证扩充属性
        validateActivityNodeExtendProperties(parallel);
    }

    /**
     * Subprocess nodes get the subprocess reference and parameter checks on top of the common
     * activity checks, in the order shown.
     */
    private void validateSubprocNode(SubprocNode subprocNode) throws Exception {
        // 验证子流程
        validateSubproc(subprocNode);
        // 验证子流程参数
        validateSubprocNodeParams(subprocNode);
        // 验证生命周期
        validateActivityNodeLifeCycle(subprocNode);
        // 验证precondition
        validateActivityNodePreCondition(subprocNode);
        // 验证实施后条件
        validateActivityNodePostCondition(subprocNode);
        // 验证扩充属性
        validateActivityNodeExtendProperties(subprocNode);
    }

    /**
     * Flags the node only when a SubProc exists, its bound type is 0, and its process id has no
     * entry in datasIdMap. For any other bound type, or when there is no SubProc, no check is
     * made.
     */
    private void validateSubproc(SubprocNode subprocNode) {
        SubProc subproc = subprocNode.getSubProc();
        if (subproc != null && subproc.getBoundType() == 0 && this.datasIdMap.get(subproc.getProcessID()) == null) {
            addErrorItem(subprocNode.getID(), this.localUtil.findText("SUBPROC_IS_INVALID", this.locale));
        }
    }

    /**
     * Checks that each parameter mapping's parent variable id is a key in datasIdMap. A node with
     * no mappings, or with null maps, passes.
     */
    private void validateSubprocNodeParams(SubprocNode subprocNode) throws Exception {
        VariableMaps maps = subprocNode.getSubProcParams();
        if (maps != null) {
            VariableMap[] mapArray = maps.getVariableMapArray();
            for (int i = 0; i < mapArray.length; i++) {
                String parentVarid = mapArray[i].getParentVariable();
                if (this.datasIdMap.get(parentVarid) == null) {
                    addErrorItem(subprocNode.getID(), this.localUtil.findText("VARIABLEMAP_IS_INVALID", this.locale));
                    // Returning on the first unresolved mapping caps this check at one item per
                    // node, however many mappings fail.
                    return;
                }
            }
        }
    }

    /**
     * End, choice, branch-start, branch-end and start nodes all check only their extend
     * properties, through validateRouteNodeExtendProperties.
     */
    private void validateEndNode(EndNode endNode) throws Exception {
        // 验证扩充属性
        validateRouteNodeExtendProperties(endNode);
    }

    private void validateChoiceNode(ChoiceNode choiceNode) throws Exception {
        // 验证扩充属性
        validateRouteNodeExtendProperties(choiceNode);
    }

    private void validateBranchStartNode(BranchStartNode branchStartNode) throws Exception {
        // 验证扩充属性
        validateRouteNodeExtendProperties(branchStartNode);
    }

    private void validateBranchEndNode(BranchEndNode branchEndNode) throws Exception {
        // 验证扩充属性
        validateRouteNodeExtendProperties(branchEndNode);
    }

    private void validateStartNode(StartNode startNode) throws Exception {
        // 验证扩充属性
        validateRouteNodeExtendProperties(startNode);
    }

    /**
     * Adds one item per failing extend property under the route node's id, with the property name
     * appended as "(extendPropertyName:name)". Null ExtendProperties means no checks are run.
     */
    private void validateRouteNodeExtendProperties(RouteNode routeNode) throws Exception {
        ExtendProperties actExtendProperties = routeNode.getExtendProperties();
        if (actExtendProperties != null) {
            ExtendProperty[] extendProperties = actExtendProperties.getExtendPropertyArray();
            for (int i = 0; i < extendProperties.length; i++) {
                boolean result = validateExtendProperty(extendProperties[i]);
                if (!result) {
                    String errorMsg =
                        new StringBuffer(String.valueOf(localUtil.findText("ACTIVITY_EXTENDPROPERTY_IS_INVALID", locale))).append("(extendPropertyName:")
                            .append(extendProperties[i].getName()).append(")").toString();
                    addErrorItem(routeNode.getID(), errorMsg);
                }
            }
        }
    }

    /**
     * Auto nodes get the common activity checks only: lifecycle, pre-condition, post-condition and
     * extend properties.
     */
    private void validateAutoNode(AutoNode autoNode) throws Exception {
        // 验证生命周期
        validateActivityNodeLifeCycle(autoNode);
        // 验证precondition
        validateActivityNodePreCondition(autoNode);
        // 验证实施后条件
        validateActivityNodePostCondition(autoNode);
        // 验证扩充属性
        validateActivityNodeExtendProperties(autoNode);
    }

    /**
     * Uses the same per-property rule as the route-node version but takes an ActivityNode. Both
     * versions use the ACTIVITY_EXTENDPROPERTY_IS_INVALID message key.
     */
    private void validateActivityNodeExtendProperties(ActivityNode activityNode) throws Exception {
        ExtendProperties actExtendProperties = activityNode.getExtendProperties();
        if (actExtendProperties != null) {
            ExtendProperty[] extendProperties = actExtendProperties.getExtendPropertyArray();
            for (int i = 0; i < extendProperties.length; i++) {
                boolean result = validateExtendProperty(extendProperties[i]);
                if (!result) {
                    String errorMsg =
                        new StringBuffer(String.valueOf(localUtil.findText("ACTIVITY_EXTENDPROPERTY_IS_INVALID", locale))).append("(extendPropertyName:")
                            .append(extendProperties[i].getName()).append(")").toString();
                    addErrorItem(activityNode.getID(), errorMsg);
                }
            }
        }
    }

    /**
     * A null pre-condition is skipped. Otherwise the condition is parsed against dataBeans, and a
     * failure adds an item under the node id with the condition text appended.
     */
    private void validateActivityNodePreCondition(ActivityNode activityNode) throws Exception {
        Expression expression = activityNode.getPreCondition();
        if (expression != null) {
            boolean result = validateExpressionCondition(expression.getCondition());
            if (!result) {
                String errorMsg =
                    new StringBuffer(String.valueOf(localUtil.findText("ACTIVITY_PRECONDITION_EXPRESSION_CONDITION_IS_INVALID", locale))).append("(condition:")
                        .append(expression.getCondition()).append(")").toString();
                addErrorItem(activityNode.getID(), errorMsg);
            }
        }
    }

    /**
     * Works like the pre-condition check but reads getPostCondition and uses the post-condition
     * message key.
     */
    private void validateActivityNodePostCondition(ActivityNode activityNode) throws Exception {
        Expression expression = activityNode.getPostCondition();
        if (expression != null) {
            boolean result = validateExpressionCondition(expression.getCondition());
            if (!result) {
                String errorMsg =
                    new StringBuffer(String.valueOf(localUtil.findText("ACTIVITY_POSTCONDITION_EXPRESSION_CONDITION_IS_INVALID", locale))).append("(condition:")
                        .append(expression.getCondition()).append(")").toString();
                addErrorItem(activityNode.getID(), errorMsg);
            }
        }
    }

    /**
     * The timeout and warning settings are checked independently, so a node can get up to two
     * lifecycle items. Only settings written as "#name" are resolved, by data name. Any other
     * text, such as a fixed amount, always passes.
     */
    private void validateActivityNodeLifeCycle(ActivityNode activityNode) throws Exception {
        Expiration expiration = activityNode.getExpiration();
        if (expiration != null) {
            Expression expression = expiration.getVariable();
            if (expression != null) {
                boolean result = validateLifeCycleTimeOutCondition(expression.getCondition());
                if (!result) {
                    String errorMsg = localUtil.findText("ACTIVITY_LIFECYCLE_TIMEOUT_TIME_SETTING_IS_INVALID", locale);
                    addErrorItem(activityNode.getID(), errorMsg);
                }
            }
            expression = expiration.getAlertVariable();
            if (expression != null) {
                boolean result = validateLifeCycleWarningCondition(expression.getCondition());
                if (!result) {
                    String errorMsg = localUtil.findText("ACTIVITY_LIFECYCLE_WARNING_TIME_SETTING_IS_INVALID", locale);
                    addErrorItem(activityNode.getID(), errorMsg);
                }
            }
        }
    }

    /**
     * Checks participants according to their type. X_0 values must pass isPersonExist, X_1 values
     * must pass isRoleExist, and X_8 values must be data ids in datasIdMap. Participants of any
     * other type are not checked. Each failure adds its own item with "(ID:value)" appended.
     */
    private void validateManualNodeParticipants(ManualNode manualNode) throws Exception {
        if (manualNode.getParticipants() != null) {
            Participant[] partis = manualNode.getParticipants().getParticipantArray();
            for (int i = 0; i < partis.length; i++) {
                if (partis[i].getType() == ParticipantType.X_0) {
                    // Each person or role participant triggers a separate server IO call, so a
                    // node with many participants makes that many lookups.
                    if (!UniflowManager.getServerIO().isPersonExist(partis[i].getValue())) {
                        String errorMsg =
                            new StringBuffer(String.valueOf(localUtil.findText("PARTICIPANT_IS_INVALID", locale))).append("(ID:").append(partis[i].getValue()).append(")")
                                .toString();
                        addErrorItem(manualNode.getID(), errorMsg);
                    }
                } else if (partis[i].getType() == ParticipantType.X_1) {
                    if (!UniflowManager.getServerIO().isRoleExist(partis[i].getValue())) {
                        String errorMsg =
                            new StringBuffer(String.valueOf(localUtil.findText("PARTICIPANT_IS_INVALID", locale))).append("(ID:").append(partis[i].getValue()).append(")")
                                .toString();
                        addErrorItem(manualNode.getID(), errorMsg);
                    }
                } else if (partis[i].getType() == ParticipantType.X_8) {
                    String varId = partis[i].getValue();
                    if (this.datasIdMap.get(varId) == null) {
                        String errorMsg =
                            new StringBuffer(String.valueOf(localUtil.findText("PARTICIPANT_IS_INVALID", locale))).append("(ID:").append(varId).append(")").toString();
                        addErrorItem(manualNode.getID(), errorMsg);
                    }
                }
            }
        }
    }

    /**
     * Same rule as the activity lifecycle check, but items go under process.getID() and use the
     * PROCESS_ message keys.
     */
    private void validateProcessLifeCycle(Process process) throws Exception {
        Expiration expiration = process.getExpiration();
        if (expiration != null) {
            Expression expression = expiration.getVariable();
            if (expression != null) {
                boolean result = validateLifeCycleTimeOutCondition(expression.getCondition());
                if (!result) {
                    String errorMsg = localUtil.findText("PROCESS_LIFECYCLE_TIMEOUT_TIME_SETTING_IS_INVALID", locale);
                    addErrorItem(process.getID(), errorMsg);
                }
            }
            expression = expiration.getAlertVariable();
            if (expression != null) {
                boolean result = validateLifeCycleWarningCondition(expression.getCondition());
                if (!result) {
                    String errorMsg = localUtil.findText("PROCESS_LIFECYCLE_WARNING_TIME_SETTING_IS_INVALID", locale);
                    addErrorItem(process.getID(), errorMsg);
                }
            }
        }
    }

    /**
     * Returns false only when the condition starts with "#" and the text after it is not a known
     * data name. For example, "#deadline" looks up "deadline". Null, empty or unprefixed values
     * return true.
     */
    private boolean validateLifeCycleTimeOutCondition(String condition) {
        boolean result = true;
        // A bare "#" leaves an empty name after substring(1). It fails unless the data includes a
        // Data whose name is the empty string.
        if (!Util.isNullOrEmpty(condition) && condition.startsWith("#")) {
            String varName = condition.substring(1);
            if (datasNameMap.get(varName) == null) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Applies exactly the same rule as the timeout check, but is called for the alert variable so
     * each setting can get its own message.
     */
    private boolean validateLifeCycleWarningCondition(String condition) {
        boolean result = true;
        if (!Util.isNullOrEmpty(condition) && condition.startsWith("#")) {
            String varName = condition.substring(1);
            if (datasNameMap.get(varName) == null) {
                result = false;
            }
        }
        return result;
    }

    /**
     * A null pre-condition passes. A condition that fails to parse adds an item under the process
     * id with "(condition:text)" appended.
     */
    private void validateProcessPreCondition(Process process) throws Exception {
        Expression expression = process.getPreCondition();
        if (expression != null) {
            boolean result = validateExpressionCondition(expression.getCondition());
            if (!result) {
                String errorMsg =
                    new StringBuffer(String.valueOf(localUtil.findText("PROCESS_PRECONDITION_EXPRESSION_CONDITION_IS_INVALID", locale))).append("(condition:")
                        .append(expression.getCondition()).append(")").toString();
                addErrorItem(process.getID(), errorMsg);
            }
        }
    }

    /**
     * Mirrors the process pre-condition check for getPostCondition, using its own message key.
     */
    private void validateProcessPostCondition(Process process) throws Exception {
        Expression expression = process.getPostCondition();
        if (expression != null) {
            boolean result = validateExpressionCondition(expression.getCondition());
            if (!result) {
                String errorMsg =
                    new StringBuffer(String.valueOf(localUtil.findText("PROCESS_POSTCONDITION_EXPRESSION_CONDITION_IS_INVALID", locale))).append("(condition:")
                        .append(expression.getCondition()).append(")").toString();
                addErrorItem(process.getID(), errorMsg);
            }
        }
    }

    /**
     * Each failing extend property adds an item under the process id, naming the property, with
     * the PROCESS_EXTENDPROPERTY_IS_INVALID key.
     */
    private void validateProcessExtendProperties(Process process) throws Exception {
        ExtendProperties procExtendProperties = process.getExtendProperties();
        if (procExtendProperties != null) {
            ExtendProperty[] extendProperties = procExtendProperties.getExtendPropertyArray();
            for (int i = 0; i < extendProperties.length; i++) {
                boolean result = validateExtendProperty(extendProperties[i]);
                if (!result) {
                    String errorMsg =
                        new StringBuffer(String.valueOf(localUtil.findText("PROCESS_EXTENDPROPERTY_IS_INVALID", locale))).append("(extendPropertyName:")
                            .append(extendProperties[i].getName()).append(")").toString();
                    addErrorItem(process.getID(), errorMsg);
                }
            }
        }
    }

    /**
     * A value starting with "#" is taken as a reference to a data id, which is looked up in
     * datasIdMap and not by name. For example, "#D1" needs a Data with id "D1". Null or unprefixed
     * values are treated as literals and pass.
     */
    private boolean validateExtendProperty(ExtendProperty extendProperty) {
        boolean result = true;
        String extendPropertyValue = extendProperty.getValue();
        if (extendPropertyValue != null && extendPropertyValue.startsWith("#")) {
            String varId = extendPropertyValue.substring(1);
            if (this.datasIdMap.get(varId) == null) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Monitors and valid creators use the same type rule: X_0 values are checked with
     * isPersonExist and X_1 values with isRoleExist. Other participant types, including variable
     * ones, are not checked here, unlike manual node participants.
     */
    private void validateProcessCreatorAndMonitor(Process process) throws Exception {
        // 验证监控者
        if (process.getMonitors() != null) {
            Participant[] monitors = process.getMonitors().getParticipantArray();
            for (int i = 0; i < monitors.length; i++) {
                if (monitors[i].getType() == ParticipantType.X_0) {
                    if (!UniflowManager.getServerIO().isPersonExist(monitors[i].getValue())) {
                        String errorMsg =
                            new StringBuffer(String.valueOf(localUtil.findText("PROCESS_MONITOR_IS_INVALID", locale))).append("(ID:").append(monitors[i].getValue())
                                .append(")").toString();
                        addErrorItem(process.getID(), errorMsg);
                    }
                } else if (monitors[i].getType() == ParticipantType.X_1) {
                    if (!UniflowManager.getServerIO().isRoleExist(monitors[i].getValue())) {
                        String errorMsg =
                            new StringBuffer(String.valueOf(localUtil.findText("PROCESS_MONITOR_IS_INVALID", locale))).append("(ID:").append(monitors[i].getValue())
                                .append(")").toString();
                        addErrorItem(process.getID(), errorMsg);
                    }
                }
            }
        }
        // 验证创建者
        if (process.getValidCreators() != null) {
            Participant[] creators = process.getValidCreators().getParticipantArray();
            for (int i = 0; i < creators.length; i++) {
                if (creators[i].getType() == ParticipantType.X_0) {
                    if (!UniflowManager.getServerIO().isPersonExist(creators[i].getValue())) {
                        String errorMsg =
                            new StringBuffer(String.valueOf(localUtil.findText("PROCESS_CREATOR_IS_INVALID", locale))).append("(ID:").append(creators[i].getValue())
                                .append(")").toString();
                        addErrorItem(process.getID(), errorMsg);
                    }
                } else if (creators[i].getType() == ParticipantType.X_1) {
                    if (!UniflowManager.getServerIO().isRoleExist(creators[i].getValue())) {
                        String errorMsg =
                            new StringBuffer(String.valueOf(localUtil.findText("PROCESS_CREATOR_IS_INVALID", locale))).append("(ID:").append(creators[i].getValue())
                                .append(")").toString();
                        addErrorItem(process.getID(), errorMsg);
                    }
                }
            }
        }
    }

    /**
     * Every check reports through this method, so items appear in the order the checks run.
     * Duplicate ids are kept as separate items.
     */
    private void addErrorItem(String itemId, String errorMsg) {
        ErrorItem errorItem = new ErrorItem();
        errorItem.setItemId(itemId);
        errorItem.setErrorMsg(errorMsg);
        errorItemList.add(errorItem);
    }

    /**
     * A non-static inner class, so each ErrorItem is tied to the validator that created it.
     * Callers receive the items through the raw List returned by validate.
     */
    class ErrorItem {

        private String itemId;

        private String errorMsg;

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        /**
         * Null fields render as empty strings. For example, an item with id "n1" and message "bad"
         * prints "n1^bad", and an item with no id prints "^bad".
         */
        public String toString() {

            return new StringBuffer(itemId == null ? "" : itemId).append(ERRORITEM_MINOR_SEPERATOR).append(
                errorMsg == null ? "" : errorMsg).toString();
        }

    }

}
