package com.neusoft.uniflow.engine.inst;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.def.ActivityDef;
import com.neusoft.uniflow.engine.def.BranchActDef;
import com.neusoft.uniflow.engine.def.ProcessDef;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.engine.factory.WorkflowObjectFactory;
import com.neusoft.uniflow.engine.util.VariableUtil;
import com.neusoft.uniflow.engine.variable.Variable;
import com.neusoft.uniflow.engine.variable.XMLVariable;
import com.neusoft.uniflow.util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * This class maintains the parallel unit begin activity instance.
 * <p>
 * This is the extension of the class ActivityInstance, which maintains a common activity instance.
 * 
 */
public class ParallelUnitBeginActInst extends ActivityInstance
{

    /**
     * constructor
     * 
     */
    public ParallelUnitBeginActInst()
    {
    }

    /**
     * constructor
     * 
     */
    public ParallelUnitBeginActInst(String psnID)
    {
        super(psnID);
    }

    /**
     * Initials the instance properties.
     * <p>
     * Sets the initial state, stores the instance, writes the log and notifies the observers.
     * 
     * @param actDef
     *            the activity definition
     * @param variableList
     *            the activity instance's input variable list
     * @exception NWException
     */
    public void initInstProperties(ActivityDef actDef, Vector variableList) throws NWException
    {
        // initialize the common properties first
        super.initInstProperties(actDef, variableList);

        //if the pre-condition of the current activity is " empty condition "
        // then this activity has been done and go to the next activity
        if (Util.isNullOrEmpty(this.getPreCondition()))
        {
            // With no pre-condition the begin activity is created already in state 4 instead of
            // waiting in state 0.
            this.curState = 4;
        }
        else
        {
            this.curState = 0;
        }
        // add the new act instance information to the database
        this.getActInstPersistAdaptor().add(this);

        // The given list is kept so execute and complete reuse it instead of reloading variables.
        this.variables = variableList;
        // write activity instance log
        this.getEngine().getLogger().infoEngineEvent(41001, this.getName(), this.getActInstID(),
                this.getActDefID());

        // notify the other observers
        this.notify(1, 521, -1);
    }

    public void withDraw() throws NWException
    {

        // get all the activity instances who are in the step after the
        // current act inst.
        Vector branchInstList = this.openNextActInstList();

        // delete the activity instance one by one
        int size = branchInstList.size();

        for (int i = 0; i < size; i++)
        {
            ActivityInstance actInst = (ActivityInstance) branchInstList.elementAt(i);

            actInst.withDraw();
        }

        // delete current act inst
        super.withDraw();
    }

    /**
     * Executes 'Act_Start' when the activity is a parallel unit begin activity instance.
     * <p>
     * Set the instance's state, load the variables and complete.
     * 
     * @see Variable
     * @exception NWException
     */
    public void execute() throws NWException
    {
        // store current state
        int lNotify = this.getCurState();

        // set the activity state to running
        this.setState(1);

        if (this.variables == null)
        {
            // read all the variables related to the activity instance
            this.variables = this.getVariableList();
        }

        // write activity instance log
        this.actInstLogEvent(41002);

        //notify and complete the activity instance
        notify(1024, 522, lNotify);
        // The begin activity has no work of its own, so it completes right after it starts
        // running.
        this.complete();
    }

    /**
     * Completes in consequence of the decision that this activity has finished.
     * <p>
     * Creates the matching parallel unit end activity instance, then starts every branch
     * (one per business key for multi-instance branches).<br>
     * If no branch is to be started, the parallel unit end activity is notified at once.
     * 
     * @exception NWException
     * @see ProcessInstance
     */
    public void complete() throws NWException
    {

        // complete the common part first
        super.complete();

        // create unit end activity instance
        createParallelUnitEndActInst();

        // Branches named for this activity in $NextAct take precedence; only when none are named
        // are the definition's prepared next branches used.
        Vector branchs = getNextActDefListFromVar(variables, this);
        if (Util.isNullOrEmpty(branchs))
        {
            branchs = getNextAllBranchList();
        }

        Map busiKeyMap = new HashMap();
        // The entry count is the number of branch instances about to start; for example, one plain
        // branch plus a multi branch with keys "a,b" gives 3.
        preActInst.entryAmount = getBranchInstNum(branchs, busiKeyMap);

        // With no branch to start, the end side is told immediately, since otherwise it would wait
        // for branches that never arrive.
        if (preActInst.entryAmount != 0)
        {
            // start each branch
            int branchssize = branchs.size();
            for (int i = 0; i < branchssize; i++)
            {
                BranchActDef branchActDef = (BranchActDef) branchs.get(i);

                boolean isMultiInstance = branchActDef.isMultiBranch();

                if (isMultiInstance)
                {

                    // The flag is set in the engine before the multi-instance branches are
                    // created.
                    getEngine().add("isMultiInstance", "true");

                    // The keys come from the map filled by getBranchInstNum, so the count and the
                    // created branches agree.
                    Vector buziKeys = (Vector) busiKeyMap.get(branchActDef.getID());
                    for (int j = 0; j < buziKeys.size(); j++)
                    {
                        String bizKey = (String) buziKeys.get(j);
                        procInst.createNextActInst(this, branchActDef, bizKey, variables);
                    }
                }
                else
                {
                    getProcessInstance().createNextActInst(this, branchActDef, this.getBusinessKey(), variables);
                }

            }
        }
        else
        {
            // no branch to start
            preActInst.subActivityComplete();
        }
    }

    /**
     * Counts branch instances; a multi branch counts one per business key and also records its
     * keys in busiKeyMap under the branch ID.
     */
    private int getBranchInstNum(Vector branchActDefs, Map busiKeyMap) throws NWException
    {

        int num = 0;

        int size = branchActDefs.size();
        for (int i = 0; i < size; i++)
        {

            BranchActDef branchActDef = (BranchActDef) branchActDefs.get(i);
            boolean isMultiInstance = branchActDef.isMultiBranch();

            if (isMultiInstance)
            {
                // get the buziKey, use these bizKey to start branch
                Vector buziKeys = getBuziKeys(branchActDef);

                busiKeyMap.put(branchActDef.getID(), buziKeys);

                num += buziKeys.size();

            }
            else
            {
                num++;
            }
        }

        return num;
    }

    private void createParallelUnitEndActInst() throws NWException
    {

        // Type 18 is the factory type for ParallelUnitEndActInst; the cast depends on that.
        ParallelUnitEndActInst parallelUnitEndActInst = (ParallelUnitEndActInst) WorkflowObjectFactory.createActInstWithID(18);

        // get next activity definition
        String parallelUnitEndDefID = procInst.getProcessDefine().getParlEndDefID(actDef.getID()); 
       
        ActivityDef parallelUnitEndDef= procInst.getProcessDefine().getActDef(parallelUnitEndDefID);

        parallelUnitEndActInst.procInst = this.procInst;
        parallelUnitEndActInst.setProcInstID(this.getProcInstID());
        // branchMatchActID links the end activity back to this begin activity.
        parallelUnitEndActInst.branchMatchActID = this.getActInstID();
        parallelUnitEndActInst.setParentActInstID(this.getParentActInstID());
        parallelUnitEndActInst.setParentActInst(this.getParentActInst());
        parallelUnitEndActInst.setPreActInst(this);
        parallelUnitEndActInst.setPreActInstID(getActInstID());
        parallelUnitEndActInst.setOrderPreActInstId(getActInstID());

        parallelUnitEndActInst.create(this.getProcInstID(), this, parallelUnitEndDef, this.variables);

    }

    private Vector getBuziKeys(BranchActDef branchActDef) throws NWException
    {

        // The property value starts with one prefix character that is removed to get the variable
        // ID.
        String multiInstanceVar = branchActDef.getExtendProperty("$multiInstance");

        String multiInstanceValue = getVarValueByID(multiInstanceVar.substring(1));

        Vector buziKeys = new Vector();

        // buziKeys="key1,key2"
        if (multiInstanceValue.indexOf("<?xml") != 0)
        { // original.

            String[] keys = multiInstanceValue.split(",");
            for (int i = 0; i < keys.length; i++)
            {
                String key = keys[i];
                if (!Util.isNullOrEmpty(key))
                    buziKeys.add(keys[i]);
            }
            //<?xml version="1.0" encoding="UTF-8" ?><xml><SubProcessDef  name="multiInstance-公文处理流程v1.0" id="d0"><SubProcess key="11111" busiKey="xxxxxxxx" /><SubProcess key="22222" busiKey="xxxxxxxx2" /><SubProcess key="33333" busiKey="xxxxxxxx3" /></SubProcessDef></xml>
        }
        else
        {

            XMLVariable xmlVar = VariableUtil.getXMLVariable(multiInstanceValue);

            buziKeys = xmlVar.getSubProcessKey();

        }

        return buziKeys;
    }

    private Vector getNextActDefListFromVar(Vector variableList, ActivityInstance actInst) throws StorageException, EngineException
    {
        Vector nextActList = new Vector(5, 5);

        // get the value of $NextAct
        String nextActString = "";
        Variable variable;
        for (int i = 0; i < variableList.size(); i++)
        {
            variable = (Variable) variableList.elementAt(i);
            // Only the first $NextAct variable found is used; when none exists, the result is
            // empty.
            if (variable.getName().equalsIgnoreCase("$NextAct"))
            {
                nextActString = variable.getValue();
                break;
            }
        }// remove prefixed and appended "#"

        if (nextActString.startsWith("#"))
            nextActString = nextActString.substring(1);
        if (nextActString.endsWith("#"))
            nextActString = nextActString.substring(0, nextActString.length() - 1);

        if (Util.isNullOrEmpty(nextActString))
            return nextActList;

        // The format is "#defID>id1,id2#defID2>id3#"; the part whose defID matches this activity
        // supplies the IDs.
        String[] subs = nextActString.split("#");

        String ids = "";
        String sub;
        int i;
        for (i = 0; i < subs.length; i++)
        {
            sub = subs[i];
            String defID = sub.substring(0, sub.indexOf(">"));
            if (actInst.getActDefID().equals(defID))
            {
                ids = sub.substring(sub.indexOf(">") + 1);
                break;
            }

        }

        // The used part is removed from $NextAct and the rest is saved with a trailing "#"; when
        // no part matches, i equals subs.length and every part is kept.
        String newVariable = "";
        for (int j = 0; j < subs.length; j++)
        {

            sub = subs[j];
            if (i != j){
                
                newVariable = newVariable + "#" + sub;
            }
            
        }

        // set $NextAct before complete
        for (int k = 0; k < variableList.size(); k++)
        {
            variable = (Variable) variableList.elementAt(k);
            if (variable.getName().equalsIgnoreCase("$NextAct"))
            {
                variable.setValue(newVariable + "#");
                variable.setStatus(1);
                saveVariable(variable);
                break;
            }
        }

        Vector idList = getActDefIDList(ids);
        procInst = getProcessInstance();
        for (int j = 0; j < idList.size(); j++)
        {
            ActivityDef actDef = procInst.getProcessDefine().getActDef((String) idList.elementAt(j));

            nextActList.addElement(actDef);
        }

        return nextActList;
    }

    /**
     * Splits on commas, drops empty entries and trims the others; for example "a, b,,c" gives a, b
     * and c.
     */
    protected Vector getActDefIDList(String idList)
    {

        Vector retList = new Vector(1, 5);
        // split the string,note that it can constain multiple ','
        String[] ids = idList.split(",");
        // skip the empty ids
        for (int i = 0; i < ids.length; i++)
        {
            String id = ids[i];
            if (!Util.isNullOrEmpty(id))
                retList.add(id.trim());
        }

        return retList;
    }

    private Vector getNextAllBranchList() throws StorageException, EngineException
    {

        procInst = getProcessInstance();
        ProcessDef procDef = procInst.getProcessDefine();

        ActivityDef actDef = procDef.getActDef(this.actDefID);

        Vector branchs = procInst.getProcessDefine().openPreparedNextActDefs(actDef, this.variables, this.getProcInstID());

        return branchs;

    }

 // start parl-branch for multi-instance.
    
    public void startParlBranch(BranchActDef branchActDef, String buziKey) throws NWException
    {
        
        ProcessInstance procInstance = getProcessInstance();

        // The process instance is marked as a type 2 clone with the parent activity ID before the
        // branch is created.
        procInstance.cloneID = getParentActInstID();

        procInstance.cloneType = 2;

        // A branch with no business key falls back to this activity's key.
        if (Util.isNullOrEmpty(buziKey))
            buziKey = this.getBusinessKey();

        procInstance.createNextActInst(this, branchActDef, buziKey, this.variables);

    }
}
