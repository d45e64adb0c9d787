/*
 * Finds a substitute (agent) for an operator in one process definition and, when it finds one,
 * rewrites that Operator in place to act as the agent's assignee. changeOperatorToAgent tries the
 * agents in a fixed order: type 2 agents matched by process ID, then a lone type 0 agent, then
 * type 1 agents whose category is one of the process resource's categories, then type 1 agents on
 * an ancestor category, and last any type 0 agent. init must run first, because every lookup uses
 * the persistence, category entry and org it stores.
 */
package com.neusoft.uniflow.engine;

import com.neusoft.org.NWOrg;
import com.neusoft.uniflow.api.handler.NWAgent;
import com.neusoft.uniflow.api.handler.NWAgentManagerImpl;
import com.neusoft.uniflow.category.ICategory;
import com.neusoft.uniflow.category.ICategoryEntry;
import com.neusoft.uniflow.category.IResource;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.engine.exception.OperatorException;
import com.neusoft.uniflow.engine.operator.Operator;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.util.Util;

import java.io.Serializable;
import java.util.Collection;
import java.util.Vector;

public class AgentManager implements Serializable
{
    private NWAgentManagerImpl agentManager;
    private IPersistence persistence;
    private ICategoryEntry categoryEntry;
    private NWOrg org;
    public AgentManager()
    {
        super();
    }
    /**
     * Copies collaborators out of the context; the NWAgentManagerImpl is built over the same
     * persistence that later supplies the database time.
     */
    public void init(EngineContext context)
    {
        org = context.getOrg();
        persistence=context.getPersistence();
        agentManager=new NWAgentManagerImpl(persistence);
        categoryEntry=context.getCategoryEntry();
    }
    /**
     * Returns true once the operator has been rewritten, false when the operator has no agents or
     * none applies; lookup or category failures are wrapped in NWException.
     */
    public boolean changeOperatorToAgent(Operator operator,String procDefID) throws NWException
    {
        Vector agentList=this.openAgentList(operator.getID());
        if(Util.isNullOrEmpty(agentList))
            return false;
        // removing an entry shifts the next one into index i, so i is not advanced
    	for(int i=0;i<agentList.size();)
    	{
    		NWAgent agent=(NWAgent)agentList.get(i);
    		// The scan stops at the first entry that is not type 2, so it relies on the list
    		// holding its type 2 agents first; type 2 agents for other processes are removed so
    		// later steps never see them.
    		if(agent.getType()==2)
    		{
    			if(agent.getProcessID().equals(procDefID))
    			{
    				this.changeOperatorByAgent(operator,agent);
    				return true;
    			}
    			else
    			{
    				agentList.remove(i);
    			}
    		}
    		else
    		{
    			break;
    		}
    	}
    	if(Util.isNullOrEmpty(agentList))
    		return false;
    	// A single remaining type 0 agent is used at once, with no category lookup.
    	if(agentList.size()==1)
    	{
    		NWAgent agent=(NWAgent)agentList.get(0);
    		if(agent.getType()==0)
    		{
    			this.changeOperatorByAgent(operator,agent);
	    		return true;
    		}
    	}
    	try {
    		IResource resource=this.categoryEntry.getResource(procDefID);
    		if(resource!=null)
    		{
    			Collection categoryCol=resource.getCategories();
    			
    			if(categoryCol!=null)
    			{
    				Object[] oArray=categoryCol.toArray();
    				for(int k=0;k<oArray.length;k++)
    				{
    					ICategory category=(ICategory)oArray[k];
	    				boolean isFind=this.isBelongToAgent(operator,category,agentList);
	    				if(isFind)
	    					return true;
    				}
    				// Parent categories are tried only after no direct category matched, so a
    				// direct category match always wins over an ancestor match.
    				for(int k=0;k<oArray.length;k++)
    				{
    					ICategory category=(ICategory)oArray[k];
    					ICategory parentCategory=category.getParentCategory();
	    				if(parentCategory!=null)
	    				{
		    				boolean isFind=this.findParentCategoryIsBelongToAgent(operator,parentCategory,agentList);
		    				if(isFind)
		    					    return true;
	    				}
    				}
    			}
    		}
	    	// Scans from the end, so with several type 0 agents the last one in the list is
	    	// chosen.
	    	for(int i=agentList.size()-1;i>=0;i--)
	    	{
	    		NWAgent agent=(NWAgent)agentList.get(i);
	    		if(agent.getType()==0)
	    			{
	        			this.changeOperatorByAgent(operator,agent);
	        			return true;
	    			}
	    	}

    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		throw new NWException(e);
    	}
    	return false;
    }
    /**
     * Walks up from parentCategory one level per call until a level matches a type 1 agent or the
     * root's null parent is reached. Each matching agent on a level is applied in turn, so with
     * two matches the later one decides the operator's final values.
     */
    private boolean findParentCategoryIsBelongToAgent(Operator operator,ICategory parentCategory,Vector agents) throws Exception
    {
    	boolean isFind=false;
		for(int j=0;j<agents.size();j++)
		{
		    NWAgent agent=(NWAgent)agents.get(j);
			if(agent.getType()==1)
			{
				ICategory cate=this.categoryEntry.getCategory(agent.getCategoryID());
				// Categories count as equal when their IDs match or equals holds.
				if(cate!=null&&(parentCategory.getId().equals(cate.getId())||parentCategory.equals(cate)))
				{
					this.changeOperatorByAgent(operator,agent);
					isFind=true;
				}
			}
		}
		if(!isFind)
		{
			ICategory categoryParentParent=parentCategory.getParentCategory();
			if(categoryParentParent==null)
				return false;
			else
			{
				isFind=this.findParentCategoryIsBelongToAgent(operator,categoryParentParent,agents);
			}
		}
		return isFind;
    }
    /**
     * Stops at the first type 1 agent whose category matches, unlike the parent search, which
     * applies every match on a level.
     */
    private boolean isBelongToAgent(Operator operator,ICategory category,Vector agents) throws Exception
    {
		for(int j=0;j<agents.size();j++)
		{
		    NWAgent agent=(NWAgent)agents.get(j);
			if(agent.getType()==1)
			{
				ICategory cate=this.categoryEntry.getCategory(agent.getCategoryID());
				if(cate!=null&&(category.getId().equals(cate.getId())||category.equals(cate)))
				{
					this.changeOperatorByAgent(operator,agent);
					return true;
				}
			}
		}
		return false;
    }
    /**
     * Replaces the operator's identity with the agent's assignee and copies the new ID, type and
     * account into the actor fields. Any failure, including a person lookup that throws, becomes
     * OperatorException 10115.
     */
    private void changeOperatorByAgent(Operator operator,NWAgent agent) throws NWException
    {
    	try
    	{
    		operator.setSubstituted(true);
    		operator.setType(agent.getAssigneeType());
    		operator.setID(agent.getAssignee());
			// Runs after setID, so if it fails the operator is already partly rewritten and the
			// exception carries the assignee's ID.
			operator.setAccount(org.getPerson(agent.getAssignee()).getAccount());
			operator.setActorID(operator.getID());
			operator.setActorType(operator.getType());
			operator.setActorName(operator.getAccount());
    	}
    	catch(Exception e)
    	{
    		throw new OperatorException(10115, operator.getID());
    	}
    }
    private Vector openAgentList(String originID) throws NWException
    {
    	// The database clock, not the local one, is passed as the reference time for the agent
    	// query.
    	Vector agentList=agentManager.openAgentListByOriginID(originID,persistence.getDBTime());
    	return agentList;
    }
}
