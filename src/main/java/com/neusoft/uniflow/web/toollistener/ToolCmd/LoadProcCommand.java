/*
 * Serves a tool request for one process definition. The request parameter is the process ID,
 * ServerIO reads the definition as a ProcessContentDocument, special characters in the process
 * name and description are converted, and the XML is saved to the response stream after
 * writeResult is called with "true". A null document yields writeResult "false". An exception
 * yields "false" plus the exception's localized message through writeErrDesc. The private helpers
 * form a separate path: readProc builds a ProcessContentDocument from an engine NWProcDef obtained
 * through an NWSessionImpl, setting scalar attributes itself and handing each list, string or
 * timer to a copy method that appends children to the element it is given.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.def.NWEngineEvent;
import com.neusoft.uniflow.api.def.NWParticipantEntity;
import com.neusoft.uniflow.api.def.NWProcDef;
import com.neusoft.uniflow.api.def.NWRelData;
import com.neusoft.uniflow.api.def.NWTimerEntity;
import com.neusoft.uniflow.api.def.NWTransition;
import com.neusoft.uniflow.api.res.NWApplication;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.util.Util;
import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;
import com.neusoft.uniflow.web.toollistener.Util.ProcessSpecialCharacterConvertor;
import com.neusoft.uniflow.web.toollistener.Util.StringUtil;
import com.neusoft.workflow.model.Action;
import com.neusoft.workflow.model.AlertAction;
import com.neusoft.workflow.model.Application;
import com.neusoft.workflow.model.ApplicationType;
import com.neusoft.workflow.model.Applications;
import com.neusoft.workflow.model.BooleanType;
import com.neusoft.workflow.model.Data;
import com.neusoft.workflow.model.DataType;
import com.neusoft.workflow.model.Datas;
import com.neusoft.workflow.model.DatasMergeType;
import com.neusoft.workflow.model.EngineEvent;
import com.neusoft.workflow.model.EngineEvents;
import com.neusoft.workflow.model.Expiration;
import com.neusoft.workflow.model.Expression;
import com.neusoft.workflow.model.ExtendProperties;
import com.neusoft.workflow.model.ExtendProperty;
import com.neusoft.workflow.model.InvokeModeType;
import com.neusoft.workflow.model.Participant;
import com.neusoft.workflow.model.ParticipantType;
import com.neusoft.workflow.model.Participants;
import com.neusoft.workflow.model.ProcessContent;
import com.neusoft.workflow.model.ProcessContentDocument;
import com.neusoft.workflow.model.Transition;
import com.neusoft.workflow.model.Transitions;

import java.util.Date;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoadProcCommand
    extends NWDefaultCommand
{
    public void execute(HttpServletRequest req, HttpServletResponse res)
        throws java.io.IOException, ServletException
    {
        // The base execute runs first, and the timeout check follows it. When the session has
        // timed out, the method returns before the parameter is read or ServerIO is touched, so
        // this method writes nothing further.
        super.execute(req, res);
        if (super.isSessionTimeout(req, res))
            return;

        String procID = readParam(req);
        ServerIO server = getServerIO();
        try
        {
            // Exceptions from the read, the character conversion or the save all reach the catch
            // below. writeResult has already been called with "true" by the time save runs, so a
            // failure during saving arrives at the catch after that call.
            ProcessContentDocument proc = server.readProcFromServer(procID);

            if (proc != null)
            {
                writeResult(res, "true");
                java.io.OutputStream out = res.getOutputStream();
                // The conversion works on the Process inside the document just read and runs
                // before save, so the serialized XML carries the converted name and description
                // text rather than the text ServerIO returned.
                ProcessSpecialCharacterConvertor.convertNameAndDescription(proc.getProcessContent().getProcess());
                proc.save(out);
                // The stream is closed once the XML is saved, and this method writes nothing after
                // it.
                out.close();
            }
            else
                writeResult(res, "false");
        }
        catch (Exception ex)
        {
            // Errors are reported in the response rather than rethrown. The stack trace goes to
            // standard error, and then "false" and the localized message are written. That message
            // can be null for an exception built without one.
            ex.printStackTrace();
            writeResult(res, "false");
            writeErrDesc(res, ex.getLocalizedMessage());

        }
    }
    /**
     * Appends one Participant to parts for each NWParticipantEntity in nwParts, in list order, and
     * an empty vector adds nothing. The integer entity type is turned into its decimal string and
     * looked up in ParticipantType.Enum. When the lookup returns null, the participant gets a
     * value but no type. Each element must be an NWParticipantEntity, or the cast throws
     * ClassCastException.
     */
    private void copyParticipants(Vector nwParts, Participants parts)
    {
        for (int i = 0; i < nwParts.size(); i++)
        {
            NWParticipantEntity ptcpt = (NWParticipantEntity)nwParts.elementAt(i);
            int entityType = ptcpt.getEntityType();
            String entityID = ptcpt.getEntityID();
            // For entity type 6 the participant script becomes the participant value in place of
            // the entity ID. The type is still set from the number 6 through the enum lookup.
            if(entityType==6)
            {
            	entityID=ptcpt.getParticipantScript();
            }

            Participant participant = parts.addNewParticipant();
            ParticipantType.Enum participantType = ParticipantType.Enum.forString(Integer.
                toString(entityType));
            if (participantType != null)
                participant.setType(participantType);
            participant.setValue(entityID);
        }
    }
    /**
     * Appends one EngineEvent per NWEngineEvent in list order, copying the integer type unchanged
     * and the action string. Unlike participants, there is no enum lookup, so every type value is
     * kept.
     */
    private void copyEvents(Vector nwEvents, EngineEvents engineEvents)
    {
        for (int i = 0; i < nwEvents.size(); i++)
        {
            NWEngineEvent ptcpt = (NWEngineEvent)nwEvents.elementAt(i);
            int entityType = ptcpt.getType();
            String appID = ptcpt.getAction();

            EngineEvent engineEvent = engineEvents.addNewEngineEvent();
            engineEvent.setType(entityType);
            engineEvent.setAction(appID);
        }
    }
    /**
     * Turns a string of entries separated by ";" into ExtendProperty elements. Each entry is split
     * on ",": the first piece becomes the name, and the second piece, if present, becomes the
     * value. Pieces after the second are ignored. An entry that splits into a single piece, such
     * as "b", gets an empty string as its value rather than none.
     */
    private void copyExtendProperties(String nwExtendProperties, ExtendProperties extendProperties)
    {
        String[] extProps = StringUtil.splitString(nwExtendProperties, ";");

        for (int i = 0, len = extProps.length; i < len; i++)
        {
            String extPropElemStr = extProps[i];
            String[] extPropElems = StringUtil.splitString(extPropElemStr, ",");
            int l = extPropElems.length;
            // Element 0 is read without a length check, so this relies on splitString returning at
            // least one piece for every entry.
            String extPropName = extPropElems[0];
            String extPropVal = "";
            if (l > 1)
            {
                extPropVal = extPropElems[1];
            }
            ExtendProperty extendProperty = extendProperties.addNewExtendProperty();
            extendProperty.setName(extPropName);
            extendProperty.setValue(extPropVal);
        }
    }

    /**
     * Copies the identifying, builder and location fields of an NWApplication into an Application
     * element. The synch mode integer and the type string are each looked up in their enum, and a
     * value with no matching entry leaves that attribute unset.
     */
    private void copyApplication(NWApplication nwApp, Application app)
    {
        app.setId(nwApp.getID());
        app.setName(nwApp.getName());
        app.setDescription(nwApp.getDescription());
        app.setBuilder(nwApp.getBuilder());
        Date appBuildTime = nwApp.getBuildTime();
        // A null build time is written as an empty string, so the buildTime attribute is always
        // set.
        if (appBuildTime != null)
        {
            String time = Util.format(appBuildTime);
            app.setBuildTime(time);
        }
        else
        {
            String time = "";
            app.setBuildTime(time);
        }
        InvokeModeType.Enum invokeModeType = InvokeModeType.Enum.forString(Integer.
            toString(nwApp.getSynchMode()));
        if (invokeModeType != null)
        {
            app.setSynchMode(invokeModeType);
        }
        app.setLocation(nwApp.getLocation());
        // forString is called twice with the same type string; the first call only guards against
        // a null result before the value is set.
        if (ApplicationType.Enum.forString(nwApp.getType()) != null)
        {
            app.setAppType(ApplicationType.Enum.forString(nwApp.getType()));
        }
        app.setAppURL(nwApp.getURL());
        app.setAppFile(nwApp.getFile());
        app.setAppHost(nwApp.getHost());
    }

    /**
     * Stores the condition text with an empty expression language. readProc's pre-condition and
     * post-condition and every time value in copyTimer go through here, while transitions build
     * their Expression inline with the same two settings.
     */
    private void copyCondition(String condition, Expression exp)
    {
        exp.setCondition(condition);
        exp.setExpressionLang("");

    }

    /**
     * Fills the Expiration from the timer's limit and warning settings, and each part is handled
     * only when its time string is non-empty. A timer with neither time set leaves the Expiration
     * without children. A time beginning with "#", such as "#due", is stored as a variable
     * expression, and any other non-empty text is stored as a duration.
     */
    private void copyTimer(NWTimerEntity timer, Expiration expiration)
    {
        String limitTime = timer.getLimitTime();
        if (!Util.isNullOrEmpty(limitTime))
        {
            if (limitTime.startsWith("#"))
            {
                Expression variable = expiration.addNewVariable();
                copyCondition(limitTime, variable);
            }
            else
            {
                Expression duration = expiration.addNewDuration();
                copyCondition(limitTime, duration);
            }

            // Once a limit time exists, the limit Action element is always added and its type
            // always set, but its application is set only when non-empty.
            String app = timer.getLimitApplication();
            Action action = expiration.addNewAction();

            if (!Util.isNullOrEmpty(app))
            {
                action.setApplication(app);
            }
            action.setType(timer.getLimitAction());
        }

        String alertTime = timer.getWarningTime();
        if (!Util.isNullOrEmpty(alertTime))
        {
            if (alertTime.startsWith("#"))
            {
                Expression variable = expiration.addNewAlertVariable();
                copyCondition(alertTime, variable);
            }
            else
            {
                Expression duration = expiration.addNewAlertDuration();
                copyCondition(alertTime, duration);
            }
            AlertAction action = expiration.addNewAlertAction();
            // The warning interval integer is stored as its decimal string, so 30 becomes "30".
            action.setInterval(java.lang.Integer.toString(timer.getWarningInterval()));
            action.setType(timer.getWarningAction());
            String app = timer.getWarningApplication();

            if (!Util.isNullOrEmpty(app))
            {
                action.setApplication(app);
            }

        }
    }

    /**
     * Builds a ProcessContentDocument for procId from the session's NWProcDef, fetched with an
     * empty first argument and 0 as the third. The document, its ProcessContent and an empty
     * Process are created before the null check, so a null definition still returns a document
     * holding an empty Process rather than null. For lists and strings, a child element is added
     * only when its source is non-empty, so missing data adds no empty containers. NWException
     * from the session propagates to the caller.
     */
    private ProcessContentDocument readProc(NWSessionImpl session, String procId)
    throws NWException
    {

        NWProcDef procDef = session.getProcDef("", procId, 0);
        ProcessContentDocument procDoument=ProcessContentDocument.Factory.newInstance();
        ProcessContent processContent=procDoument.addNewProcessContent();
        com.neusoft.workflow.model.Process procRet =	processContent.addNewProcess();

        if (procDef == null)
        {
            return procDoument;
        }
        procRet.setName(procDef.getName());

        procRet.setID(procDef.getID());

        procRet.setDescription(procDef.getDescription());

        procRet.setBuilder(procDef.getBuilder());

        // Missing build and modified times become empty strings, so both attributes are always set
        // on the Process.
        String buildTimeStr = "";
        Date buildTime = procDef.getBuildTime();
        if (buildTime != null)
        {
            buildTimeStr = Util.format(buildTime);
        }

        procRet.setBuildTime(buildTimeStr);

        String modifiedTimeStr = "";
        Date modifiedTime = procDef.getModifiedTime();
        if (modifiedTime != null)
        {
            modifiedTimeStr = Util.format(modifiedTime);
        }

        procRet.setModifiedTime(modifiedTimeStr);

        procRet.setCategory(procDef.getCategory());

        procRet.setMsgReceiver(procDef.getMsgReceiver());

        procRet.setMsgCustomize(procDef.getOutputMsg());

		procRet.setVersionName(procDef.getVersionName());
		// The active-version and completed flags are integers. Each is converted to its decimal
		// string and looked up in BooleanType.Enum, and a value with no matching entry leaves that
		// attribute unset.
		BooleanType.Enum IsActiveVersion=BooleanType.Enum.forString(Integer.toString(procDef.getIsActiveVersion()));
		if (IsActiveVersion != null)
		{
			procRet.setIsActiveVersion(IsActiveVersion);
		}


		BooleanType.Enum IsCompleted=BooleanType.Enum.forString(Integer.toString(procDef.getIsCompleted()));
		if (IsCompleted != null)
		{
			procRet.setIsCompleted(IsCompleted);
		}

        // The vectors returned by the open...List calls are used without a null check, so each
        // call must return a Vector, possibly empty. An empty Vector skips its container element.
        Vector validCreators = procDef.openValidCreatorList();
        if (validCreators.size() > 0)
        {
            Participants participants = procRet.addNewValidCreators();
            copyParticipants(validCreators, participants);
        }

        Vector monitors = procDef.openMonitorList();
        monitors.size();
        if (monitors.size() > 0)
        {
            Participants participants = procRet.addNewMonitors();
            copyParticipants(monitors, participants);
        }

        Vector events = procDef.openEngineEventList();
        if (events.size() > 0)
        {
            EngineEvents engineEvents = procRet.addNewEngineEvents();
            copyEvents(events, engineEvents);
        }
        String extPropStr = procDef.getExtProp();
        if (!Util.isNullOrEmpty(extPropStr))
        {
            ExtendProperties extendProperties = procRet.addNewExtendProperties();
            copyExtendProperties(extPropStr, extendProperties);
        }

        // Applications are copied in list order, one Application element per NWApplication. Each
        // element is added before its source is cast, so a bad element type fails after an empty
        // Application has been appended.
        Vector apps = procDef.openApplicationList(); ;
        if (apps.size() > 0)
        {
            Applications applications = procRet.addNewApplications();
            for (int i = 0; i < apps.size(); i++)
            {
                Application application = applications.addNewApplication();
                NWApplication nwApp = (NWApplication)apps.elementAt(i);
                copyApplication(nwApp, application);
            }
        }

        Vector relDatas = procDef.openRelDataList();

        if (relDatas.size() > 0)
        {
            Datas datas = procRet.addNewDatas();

            for (int i = 0; i < relDatas.size(); i++)
            {
                NWRelData ifRelData = (NWRelData)relDatas.elementAt(i);
                Data data = datas.addNewData();
                data.setId(ifRelData.getID());
                data.setName(ifRelData.getName());
                data.setDescription(ifRelData.getDescription());
                data.setDefaultValue(ifRelData.getDefaultValue());
                // The data type and merge type integers go through String.valueOf and their enums,
                // and an unmatched value leaves that attribute unset. The id, name, description
                // and default value are always copied.
                DataType.Enum dataType = DataType.Enum.forString(String.valueOf(ifRelData.getType()));
                if (dataType != null)
                {
                    data.setDataType(dataType);
                }
                DatasMergeType.Enum datasMergeType = DatasMergeType.Enum.forString(String.valueOf(ifRelData.getMergeType()));
                if (datasMergeType != null)
                {
                    data.setMergeRule(datasMergeType);
                }
            }
        }


        Vector transitions = procDef.openTransitionList();
        if (transitions.size() > 0)
        {
            Transitions links = procRet.addNewTransitions();
            for (int i = 0; i < transitions.size(); i++)
            {
                NWTransition ifTrans = (NWTransition)transitions.elementAt(i);
                Transition link = links.addNewTransition();
                link.setId(ifTrans.getID());
                link.setName(ifTrans.getName());
                link.setPriority(ifTrans.getPriority());
                // Source and target take the previous and next activity IDs, and the transition's
                // position string is stored as its bendpoints.
                link.setSource(ifTrans.getPrevActID());
                link.setTarget(ifTrans.getNextActID());
                link.setTransType(ifTrans.getType());
                link.setDescription(ifTrans.getDescription());
                link.setBendpoints(ifTrans.getPosition());
                String condition = ifTrans.getCondition();
                // An Expression is attached only for a non-null, non-empty condition. It is built
                // standalone and then set on the link, with the same condition and empty language
                // that copyCondition would give.
                if ((condition != null) && (!condition.equals("")))
                {
                    Expression expression=Expression.Factory.newInstance();
                    expression.setCondition(condition);
                    expression.setExpressionLang("");
                    link.setExpression(expression);
                }
            }
        }

        // Pre-conditions and post-conditions are added only when non-empty, each as its own
        // Expression through copyCondition.
        String preCondition = procDef.getPreCondition();
        if (!Util.isNullOrEmpty(preCondition))
        {
            Expression expression = procRet.addNewPreCondition();
            copyCondition(preCondition, expression);
        }
        String postCondition = procDef.getPostCondition();
        if (!Util.isNullOrEmpty(postCondition))
        {
            Expression express = procRet.addNewPostCondition();
            copyCondition(postCondition, express);
        }

        // A non-null timer always adds an Expiration element, even when copyTimer then finds
        // neither a limit time nor a warning time.
        NWTimerEntity timer = procDef.getTimer();
        if (timer != null)
        {
            Expiration expiration = procRet.addNewExpiration();
            copyTimer(timer, expiration);
        }

        return procDoument;
    }
}
