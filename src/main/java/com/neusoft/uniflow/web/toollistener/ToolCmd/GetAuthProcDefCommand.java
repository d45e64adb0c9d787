package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.api.def.NWActDef;
import com.neusoft.uniflow.api.def.NWParticipantEntity;
import com.neusoft.uniflow.api.def.NWProcDef;
import com.neusoft.uniflow.api.def.NWRelData;
import com.neusoft.uniflow.api.def.NWTransition;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.web.toollistener.Util.StringUtil;
import com.neusoft.uniflow.web.util.UniflowManager;
import com.neusoft.uniflow.webauth.entities.Activity;
import com.neusoft.uniflow.webauth.entities.ProcessDef;
import com.neusoft.uniflow.webauth.entities.RelData;
import com.neusoft.uniflow.webauth.entities.Transition;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 流程图Applet（webauth.client.MonitorApplet）取流程定义：参数processID、versionName。
 * 返回对象流：字符'1'和ProcessDef，出错时字符'2'和错误信息。
 */
public class GetAuthProcDefCommand extends NWDefaultCommand
{
    public void execute(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        super.execute(request, response);
        String processID = request.getParameter("processID");
        String versionName = request.getParameter("versionName");

        response.setContentType("application/octet-stream");
        ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream());
        try
        {
            NWProcDef procDef = UniflowManager.getNWSession().getProcDef("", processID, versionName, 0);
            if (procDef == null)
                throw new NWException(NWException.VERSION_NOT_EXIST_ERR, processID, versionName);
            ProcessDef result = readProcessDef(procDef);
            out.writeChar('1');
            out.writeObject(result);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            out.writeChar('2');
            out.writeObject(String.valueOf(e.getMessage()));
        }
        out.close();
    }

    private ProcessDef readProcessDef(NWProcDef procDef) throws NWException
    {
        ProcessDef result = new ProcessDef();
        result.setProp("id", procDef.getID());
        result.setProp("name", procDef.getName());
        result.setProp("versionName", procDef.getVersionName());
        result.setProp("description", procDef.getDescription());

        Vector relDatas = procDef.openRelDataList();
        for (int i = 0; i < relDatas.size(); i++)
        {
            NWRelData nwRelData = (NWRelData)relDatas.elementAt(i);
            RelData relData = new RelData();
            relData.setProp("id", nwRelData.getID());
            relData.setProp("name", nwRelData.getName());
            relData.setProp("value", nwRelData.getDefaultValue());
            relData.setProp("description", nwRelData.getDescription());
            result.getRelDataList().add(relData);
        }

        Vector acts = procDef.openActivityList();
        for (int i = 0; i < acts.size(); i++)
        {
            NWActDef nwAct = (NWActDef)acts.elementAt(i);
            Activity act = new Activity();
            String type = nodeType(nwAct.getType());
            act.setProp("id", nwAct.getID());
            act.setProp("name", nwAct.getName());
            act.setProp("description", nwAct.getDescription());
            act.setProp("type", type);
            act.setProp("style", type);
            // position: "x,y"
            String[] position = StringUtil.splitString(nwAct.getPosition(), ",");
            if (position.length > 1)
            {
                act.setProp("x", position[0]);
                act.setProp("y", position[1]);
            }
            if (nwAct.getType() == NWActDef.ACT_TYPE_MANUAL)
                act.setProp("participant", participants(nwAct.openParticipantList()));
            result.getActList().add(act);
        }

        Vector transitions = procDef.openTransitionList();
        for (int i = 0; i < transitions.size(); i++)
        {
            NWTransition nwTrans = (NWTransition)transitions.elementAt(i);
            Transition trans = new Transition();
            trans.setProp("id", nwTrans.getID());
            trans.setProp("name", nwTrans.getName());
            trans.setProp("from", nwTrans.getPrevActID());
            trans.setProp("to", nwTrans.getNextActID());
            trans.setProp("condition", nwTrans.getCondition());
            trans.setProp("type", "TRANSITION");
            trans.setProp("style", "line");
            result.getTransitionList().add(trans);
        }
        return result;
    }

    /** 参与者列表，格式与UpdateActParticipantCommand相同："类型,ID;类型,ID"（类型6为脚本） */
    private static String participants(Vector list)
    {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < list.size(); i++)
        {
            NWParticipantEntity ptcpt = (NWParticipantEntity)list.elementAt(i);
            if (i > 0)
                result.append(';');
            result.append(ptcpt.getEntityType()).append(',')
                .append(ptcpt.getEntityType() == 6 ? ptcpt.getParticipantScript() : ptcpt.getEntityID());
        }
        return result.toString();
    }

    /** 节点类型名：proc_prop.xml中的propertyInfo和样式文件中的样式名 */
    private static String nodeType(int type)
    {
        switch (type)
        {
        case NWActDef.ACT_TYPE_AUTO: return "AUTONODE";
        case NWActDef.ACT_TYPE_MANUAL: return "MANUALNODE";
        case NWActDef.ACT_TYPE_SYNCHSUBPROC:
        case NWActDef.ACT_TYPE_ASYNCHSUBPROC:
        case NWActDef.ACT_TYPE_REMOTE_SYNCH_SUB:
        case NWActDef.ACT_TYPE_REMOTE_ASYNCH_SUB: return "SUBPROCNODE";
        case NWActDef.ACT_TYPE_EVENT: return "EVENTNODE";
        case NWActDef.ACT_TYPE_CHOICE: return "CHOICENODE";
        case NWActDef.ACT_TYPE_START: return "STARTNODE";
        case NWActDef.ACT_TYPE_END: return "ENDNODE";
        default: return "NODE";
        }
    }
}
