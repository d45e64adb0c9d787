/*
 * Models a process definition as an entity with four Vectors: activities, transitions, related
 * data and programs. Transitions point to activities by the string ids in their "from" and "to"
 * properties. getPrevManualActIndex joins the two lists through those ids to find which manual
 * activities lead into a given one.
 */
package com.neusoft.uniflow.web.toollistener.Entity;

import java.util.Vector;

/*
* 流程定义类
*/
public class ProcDef extends AbstractEntity{
    //工作节点列表
    private Vector actList;
    //迁移列表
    private Vector transList;
    //相关数据列表
    private Vector relDataList;
    //外部程序列表
    private Vector appList;

    public ProcDef(){
        actList = new Vector();
        transList = new Vector();
        relDataList = new Vector();
        appList = new Vector();
    }

    public void addAct(ActDef act){
        actList.add(act);
    }

    public Vector getActList(){
        return actList;
    }

    public void removeAllActs(){
        actList.removeAllElements();
    }

    public void addTransition(Transition trans){
        transList.add(trans);
    }

    public Vector getTransitionList(){
        return transList;
    }

    public void removeAllTransitions(){
        transList.removeAllElements();
    }

    public void addRelData(RelData data){
        relDataList.add(data);
    }

    public Vector getRelDataList(){
        return relDataList;
    }

    public void removeAllRelDatas(){
        relDataList.removeAllElements();
    }

    public void addApp(Program app){
        appList.add(app);
    }

    public Vector getAppList(){
        return appList;
    }

    public void removeAllApps(){
        appList.removeAllElements();
    }


    //返回指定节点的前向工作节点（人工）在节点列表中的序号
    public Vector getPrevManualActIndex(ActDef act){
        //前向人工节点序号列表
        Vector prevManualActIndexList = new Vector();
        //节点个数
        int actCount = actList.size();
        //指定节点的ID
        String actID = (String)act.getPropVal("id");
        // Every transition is scanned, and for each one that ends at act the whole activity list
        // is searched for its source. The cost therefore grows as transitions times activities.
        int transCount = transList.size();
        for(int i = 0; i < transCount; i++){
            Transition trans = (Transition)transList.elementAt(i);
            String toActID = (String)trans.getPropVal("to");
            //如果迁移目标节点为指定节点
            String fromActID = (String)trans.getPropVal("from");
            if(actID.equals(toActID)){
                //判定迁移的源节点的类型
                for(int j = 0; j < actCount; j++){
                    ActDef anotherAct = (ActDef)actList.elementAt(j);
                    String anotherActID = (String)anotherAct.getPropVal("id");
                    // nodetype is parsed for every activity checked, not only the source. Any
                    // activity without a numeric nodetype makes this throw NumberFormatException.
                    int anotherActType = Integer.valueOf((String)anotherAct.getPropVal("nodetype")).intValue();
                    //节点类型1为人工节点
                    if(anotherActType == 1 && fromActID.equals(anotherActID)){
                        //如果是人工节点，则把节点序号放入列表
                        prevManualActIndexList.add(new Integer(j));
                    }
                }
            }
        }
        // The indexes are positions in actList, so they go stale if that list changes. Example:
        // transitions A->C and B->C, with manual B at index 1, give [1]. Two transitions from B to
        // C give [1, 1].
        return prevManualActIndexList;
    }
}
