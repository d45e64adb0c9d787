/*
 * Resolves workflow participants against the organization model held by one shared instance.
 * Callers get the instance from getInstance and must call init before anything else, because org
 * stays null until then. Person and role operators are looked up by ID and filled in with account,
 * origin and actor data. Roles, or the parent of a role, can be expanded into one personnel
 * operator per member. The preserve path also copies each person's ten reserved values into
 * OperatorPreserve objects. filterOperators then merges duplicates so that each person appears
 * once with its strongest permission.
 */
package com.neusoft.uniflow.engine.operator;

import com.neusoft.org.NWOrg;
import com.neusoft.org.NWPerson;
import com.neusoft.org.NWRole;
import com.neusoft.uniflow.engine.EngineContext;
import com.neusoft.uniflow.engine.exception.OperatorException;

import java.util.Vector;

/**
 * Resolves operators against the organization model.
 */
public class OperatorManager
{
    /**
     * Organization model used for every lookup; set only by init and shared by all callers of the
     * singleton.
     */
    private NWOrg org;
    private static OperatorManager instance;
    /**
     * Only parsePersonAcount and parseRoleName check this flag; when it is false they return the
     * operator unchanged. The role and parent-role expansions query org regardless.
     */
    private boolean parseOrg;//是否根据组织结构解析操作者

    /**
     * Private construct
     */
    private OperatorManager()
    {
  }

    /**
     * Lazily creates the single instance; synchronized so that two threads calling at once cannot
     * each build their own.
     */
    public static synchronized OperatorManager getInstance()
    {
        if(instance == null)
           instance = new OperatorManager();

        return instance;
    }

    /**
     * Copies the organization and the parse flag from the engine context; calling it again
     * replaces both for every user of the singleton.
     */
    public void init(EngineContext context)
    {
        this.org = context.getOrg();
        this.parseOrg = context.isParseOrg();
    }

    /**
     * 解析参与者；按需将角色分派到角色下的全部人员
     * @param parseToPerson 编辑权限的角色是否分派到人员
     * @param ccParseToPerson 阅读权限的角色是否分派到人员
     * @param participants
     * @return
     * @throws OperatorException
     */

    public Vector parseOperator(boolean parseToPerson,boolean ccParseToPerson,Vector participants) throws OperatorException
    {
        // Output list; one input may add zero, one or many entries, so its size need not match
        // participants.
        Vector operators = new Vector();

        for(int i=0;i < participants.size(); i++)
        {
            Operator operator = (Operator)participants.elementAt(i);
            // Each entry is cast to Operator, so a participants vector holding any other type
            // fails here with a ClassCastException.
            switch(operator.getType())
            {
                case Operator.OPERATOR_TYPE_PERSONNEL:
                    Operator oper = parsePersonAcount(operator);
                    operators.add(oper);
                    break;
                case Operator.OPERATOR_TYPE_ROLE:
                    // A role goes to its members only when its permission matches the matching
                    // flag. For example, an editor role (1) with parseToPerson true becomes one
                    // operator per member, while a reader role (0) with ccParseToPerson false
                    // stays a single role operator.
                    int actionType = operator.getActionType();
                    if((actionType ==   Operator.TASK_EDITOR && parseToPerson)||
                       (actionType ==  Operator.TASK_READER    && ccParseToPerson))
                    {
                        Vector psnOper = parseRoleToPersonWithAcount(operator);
                        operators.addAll(psnOper);
                    }
                    else
                    {
                        oper = parseRoleName(operator);
                        operators.add(oper);
                    }
                    break;
                // This constant has the value 7, the same as OPERATOR_TYPE_ACTIVITY, so
                // activity-type operators also take this parent-role branch.
                case Operator.OPERATOR_TYPE_PERSON_P:
                    Vector parentOper = parseParentRoleToPersonWithAcount(operator);
                    operators.addAll(parentOper);
                    break;
                // Any other type, such as creator, script or variable, is dropped and adds nothing
                // to the result.
                default:
                    break;
            }
        }
        return operators;
    }

    /**
     * Expands every operator into personnel operators that carry reserved values, then merges
     * duplicates so that each person occurs once.
     */
    public Vector parseOperatorToPersonsWithPreserve(Vector operators) throws OperatorException
    {
        Vector opers = getOperatorPerserve(operators);
        return filterOperators(opers);
    }



    /**
     * Merges duplicates in order of first appearance; the first object seen for a key is kept and
     * updated in place, so later duplicates change that same instance.
     */
    public Vector filterOperators(Vector operators)
    {
        Vector retOperators = new Vector(5,1);
        boolean find=false;
        int j;
        for(int i = 0;i < operators.size(); i++)
        {
            Operator operator = (Operator)operators.elementAt(i);
            for(j=0;j < retOperators.size(); j++)
            {
                Operator retOperator = (Operator)retOperators.elementAt(j);
                // Two entries are the same operator when type, ID and business key all match; a
                // null ID or business key on the incoming operator throws a NullPointerException.
                if (operator.getType() == retOperator.getType() &&
                    operator.getID().equals(retOperator.getID()) &&
                    operator.getBusinessKey().equals(retOperator.getBusinessKey()) )
                {
                    // The higher permission wins. A reader (0) followed by an editor (1) for the
                    // same person leaves one entry with action type 1, taking the editor's entity
                    // type, definition account and entity ID.
                    if(operator.getActionType() > retOperator.getActionType())
                    {
                        retOperator.setActionType(operator.getActionType());
                        retOperator.setEntityType(operator.getEntityType());
                        retOperator.setDefAccount(operator.getDefAccount());
                        // This branch copies the entity ID, as the equal branch does.
                        retOperator.setEntityID(operator.getEntityID());
                    }
                    else if(operator.getActionType() ==  retOperator.getActionType())
                    {
                        // When the permission is equal, the lower entity type wins, so a person
                        // entry (0) takes precedence over a role entry (1).
                        if(operator.getEntityType() < retOperator.getEntityType())
                        {
                        retOperator.setEntityType(operator.getEntityType());
                        retOperator.setDefAccount(operator.getDefAccount());
                        retOperator.setEntityID(operator.getEntityID());
                        }
                    }

                    find = true;
                    break;
                }
            }
            // No earlier entry matched, so this one is kept; the flag is reset afterwards for the
            // next outer pass.
            if(!find)
               retOperators.addElement(operator);
            find = false;
        }
        // The caller's vector is cleared and refilled, so the return value is the same object that
        // was passed in.
        operators.clear();
        operators.addAll(retOperators);
        return operators;
    }

    // Reserve.
    private Vector getOperatorPerserve(Vector opers)throws OperatorException
    {
        // Builds the preserve list: a person maps to one entry, a role to its members, and a
        // parent-role type to the members of the parent role. Other types are skipped.
        Vector operators = new Vector();
        Operator operator;
        Operator oper;
        Vector psnOper;
        Vector parentOper;
        for(int i=0;i < opers.size(); i++)
        {
            operator = (Operator)opers.elementAt(i);
            switch(operator.getType())
            {
                case Operator.OPERATOR_TYPE_PERSONNEL:
                    oper=parsePersonWithPreserve(operator);
                    operators.add(oper);
                    break;
                case Operator.OPERATOR_TYPE_ROLE:
                        psnOper = parseRoleToPersonWithPreserve(operator);
                        // Roles without members add nothing, so an empty role simply disappears
                        // from the list.
                        if(!psnOper.isEmpty())
                        {
                            operators.addAll(psnOper);
                        }
                    break;
                case Operator.OPERATOR_TYPE_PERSON_P:
                    //解析上级角色下的人员
                    parentOper = parseParentRoleToPersonWithPreserve(operator);
                    if(!parentOper.isEmpty())
                    {
                        operators.addAll(parentOper);
                    }
                    break;
                default:
                    break;
            }
        }
        return operators;

    }



  /**
     * 返回角色在组织结构中的上级角色
     * @param roleID
     * @return NWRole
     * @throws OperatorException
     */
    private NWRole getParentRole(String roleID) throws OperatorException
    {
        NWRole superRole = null;
        NWRole role = null;
        try
        {

            // Any failure in this block, including a missing role or a missing parent role,
            // surfaces as an OperatorException that wraps the original error.
            role = org.getRole(roleID);
            if(role == null)
                throw new OperatorException(10118,roleID);
            //得到该角色在对应组织结构中的上级角色
            superRole = role.getParentRole();
            if(superRole == null) {
                  throw new OperatorException(OperatorException.NO_SUPER_ROLE_ERR, role.getID());
            }
        }
        catch(Exception e)
        {
          throw new OperatorException(e);
        }
        return superRole;
    }

   /**
     * 返回Opertaro
     * @param personID
     */
    public Operator getOperatorByID(String personID) throws OperatorException
    {
        NWPerson person;
        try
        {
            person = org.getPerson(personID);
        }
        catch(Exception e)
        {
          throw new OperatorException(e);
        }

        // Builds a fully filled personnel operator in which ID, entity, origin and actor all point
        // to the same person and every account field holds the person's account.
        if(person != null)
        {
            Operator operator = new Operator();
            operator.setAccount(person.getAccount());
            operator.setType(Operator.OPERATOR_TYPE_PERSONNEL);
            operator.setID(personID);
            operator.setDefAccount(person.getAccount());
            operator.setEntityID(personID);
            operator.setOriginType(Operator.OPERATOR_TYPE_PERSONNEL);
            operator.setOriginName(operator.getAccount());
            operator.setOriginID(operator.getID());

            operator.setActorID(personID);
            operator.setActorType(Operator.OPERATOR_TYPE_PERSONNEL);
            operator.setActorName(person.getAccount());

            return operator;
        }
        else
        {
          throw new OperatorException(10115,personID);
        }

    }

    public Operator parsePersonAcount(Operator operator) throws OperatorException
    {
        // With org parsing off, the operator is returned as given, without any check that the
        // person exists.
        if(!this.parseOrg) {
            return operator;
        }

        NWPerson person = null;
        try
        {
            person = org.getPerson(operator.getID());
        }
        catch(Exception e)
        {
         throw new OperatorException(e);
        }

        // The operator passed in is changed in place and returned, so the caller's object is
        // updated too.
        if(person != null)
        {
            operator.setID(person.getID());
            operator.setAccount(person.getAccount());
            operator.setDefAccount(person.getAccount());
            operator.setOriginName(operator.getAccount());
            operator.setOriginID(person.getID());
            operator.setOriginType(Operator.OPERATOR_TYPE_PERSONNEL);
            operator.setActorType(Operator.OPERATOR_TYPE_PERSONNEL);
            operator.setActorName(operator.getAccount());
            return operator;
        }
        else
        {
           throw new OperatorException(10115,operator.getID());
        }
    }

    /**
     * Unlike parsePersonAcount, this always queries org and returns a new OperatorPreserve instead
     * of changing the input.
     */
    private Operator parsePersonWithPreserve(Operator operator) throws OperatorException
    {
        NWPerson person=null;
        try
        {
            person = org.getPerson(operator.getID());
        }
        catch(Exception e)
        {
           throw new OperatorException(e);
        }
        if(person != null)
        {
            OperatorPreserve operatorP=new OperatorPreserve();
            operatorP.setActionType(operator.getActionType());
            operatorP.setEntityType(operator.getEntityType());
            operatorP.setEntityID(operator.getEntityID());
            // The definition account is set only when the source entity is a person; otherwise it
            // keeps the default empty string.
            if(operator.getEntityType() == Operator.OPERATOR_TYPE_PERSONNEL)
            {
                operatorP.setDefAccount(person.getAccount());
            }
            operatorP.setType(Operator.OPERATOR_TYPE_PERSONNEL);
            operatorP.setID(person.getID());
            operatorP.setAccount(person.getAccount());

            operatorP.setActorType(Operator.OPERATOR_TYPE_PERSONNEL);
            operatorP.setActorName(person.getAccount());
            operatorP.setActorID(person.getID());

            operatorP.setOriginType(Operator.OPERATOR_TYPE_PERSONNEL);
            operatorP.setOriginName(person.getAccount());
            operatorP.setOriginID(person.getID());

            // Copies the person's ten reserved values into the matching public slots, in order.
            operatorP.m_strPreserve01=person.getReserved01();
            operatorP.m_strPreserve02=person.getReserved02();
            operatorP.m_strPreserve03=person.getReserved03();
            operatorP.m_strPreserve04=person.getReserved04();
            operatorP.m_strPreserve05=person.getReserved05();
            operatorP.m_strPreserve06=person.getReserved06();
            operatorP.m_strPreserve07=person.getReserved07();
            operatorP.m_strPreserve08=person.getReserved08();
            operatorP.m_strPreserve09=person.getReserved09();
            operatorP.m_strPreserve10=person.getReserved10();

            return operatorP;
        }
        else
        {
            throw new OperatorException(10115,operator.getID());
        }
    }

    /**
     * The role must exist (error 10118 otherwise); its member list yields one personnel operator
     * per person, each still tied to the role through entity ID and definition account.
     */
    private Vector parseRoleToPersonWithAcount(Operator operatorRole) throws OperatorException
    {
            NWRole role = null;
            try
            {
                role = org.getRole(operatorRole.getID());
            }
            catch(Exception e)
            {
                throw new OperatorException(e);
            }

            if(role != null)
            {
                Vector persons = null;
                try
                {
                    persons = role.openMemberList();
                }
                catch(Exception e)
                {
                   throw new OperatorException(e);
                }
                Vector operators = new Vector();
                for(int i = 0;i<persons.size();i++)
                {
                    Operator operator = new Operator();
                    NWPerson person = (NWPerson)persons.elementAt(i);
                    operator.setActionType(operatorRole.getActionType());
                    // Entity type is always role here, whatever entity type the source operator
                    // had.
                    operator.setEntityType(Operator.OPERATOR_TYPE_ROLE);
                    operator.setEntityID(operatorRole.getID());
                    operator.setDefAccount(role.getName());
                    operator.setType(Operator.OPERATOR_TYPE_PERSONNEL);
                    operator.setAccount(person.getAccount());
                    operator.setID(person.getID());

                    operator.setOriginType(Operator.OPERATOR_TYPE_PERSONNEL);
                    operator.setOriginName(person.getAccount());
                    operator.setOriginID(person.getID());

                    operator.setActorID(person.getID());
                    operator.setActorType(Operator.OPERATOR_TYPE_PERSONNEL);
                    operator.setActorName(person.getAccount());

                    operators.add(operator);
                }
                return operators;
            }
            else
            {
                throw new OperatorException(10118,operatorRole.getID());
            }
    }

   private Vector parseRoleToPersonWithPreserve(Operator operatorRole) throws OperatorException
    {
            NWRole role = null;
            try
            {
                role = org.getRole(operatorRole.getID());
            }
            catch(Exception e)
            {
               throw new OperatorException(e);
            }

            if(role != null)
            {
                Vector persons = null;
                try
                {
                    persons = role.openMemberList();
                }
                catch(Exception e)
                {
                   throw new OperatorException(e);
                }
                Vector operators = new Vector();
                for(int i = 0;i<persons.size();i++)
                {
                    NWPerson person = (NWPerson)persons.elementAt(i);
                    OperatorPreserve operatorP = new OperatorPreserve();
                    operatorP.setActionType(operatorRole.getActionType());
                    // Unlike the plain expansion, the entity type is copied from the source, and
                    // the role name becomes the definition account only when that type is role.
                    operatorP.setEntityType(operatorRole.getEntityType());
                    operatorP.setEntityID(operatorRole.getID());
                    if(operatorRole.getEntityType()==Operator.OPERATOR_TYPE_ROLE)
                    {
                        operatorP.setDefAccount(role.getName());
                    }
                    operatorP.setType(Operator.OPERATOR_TYPE_PERSONNEL);
                    operatorP.setAccount(person.getAccount());
                    operatorP.setID(person.getID());

                    operatorP.setActorType(Operator.OPERATOR_TYPE_PERSONNEL);
                    operatorP.setActorName(person.getAccount());
                    operatorP.setActorID(person.getID());

                    operatorP.setOriginType(Operator.OPERATOR_TYPE_PERSONNEL);
                    operatorP.setOriginName(person.getAccount());
                    operatorP.setOriginID(person.getID());

                    operatorP.m_strPreserve01=person.getReserved01();
                    operatorP.m_strPreserve02=person.getReserved02();
                    operatorP.m_strPreserve03=person.getReserved03();
                    operatorP.m_strPreserve04=person.getReserved04();
                    operatorP.m_strPreserve05=person.getReserved05();
                    operatorP.m_strPreserve06=person.getReserved06();
                    operatorP.m_strPreserve07=person.getReserved07();
                    operatorP.m_strPreserve08=person.getReserved08();
                    operatorP.m_strPreserve09=person.getReserved09();
                    operatorP.m_strPreserve10=person.getReserved10();
                    operators.add(operatorP);
                }
                return operators;
            }
            else
            {
                throw new OperatorException(10118,operatorRole.getID());
            }
    }

    private Vector parseParentRoleToPersonWithAcount(Operator operatorRole) throws OperatorException
    {
        // Uses the role above the given role; getParentRole throws when either the role or its
        // parent is missing.
        NWRole role = getParentRole(operatorRole.getID());
        if(role != null)
        {
            Vector persons = null;
            try
            {
                persons = role.openMemberList();
            }
            catch(Exception e)
            {
                throw new OperatorException(e);
            }

            Vector operators = new Vector();
            for(int i = 0;i<persons.size();i++)
            {
                Operator operator    = new Operator();
                NWPerson person      = (NWPerson)persons.elementAt(i);
                // Permission, entity type and definition account come from the source operator,
                // not from the parent role.
                operator.setActionType(operatorRole.getActionType());
                operator.setEntityType(operatorRole.getEntityType());
                operator.setDefAccount(operatorRole.getDefAccount());
                operator.setEntityID(operatorRole.getID());
                operator.setType(Operator.OPERATOR_TYPE_PERSONNEL);
                operator.setAccount(person.getAccount());
                operator.setID(person.getID());

                // Origin fields are not set here, so they keep the defaults of a new Operator.
                operator.setActorID(person.getID());
                operator.setActorName(person.getAccount());
                operator.setActorType(Operator.OPERATOR_TYPE_PERSONNEL);

                operators.add(operator);
            }
            return operators;
        }
        else
        {
            throw new OperatorException(10118,role.getID());
        }
    }

  private Vector parseParentRoleToPersonWithPreserve(Operator operatorRole) throws OperatorException
    {
        NWRole role = getParentRole(operatorRole.getID());
        if(role != null)
        {
            Vector persons = null;
            try
            {
                persons = role.openMemberList();
            }
            catch(Exception e)
            {
                throw new OperatorException(e);
            }

            Vector operators = new Vector();
            for(int i = 0;i<persons.size();i++)
            {
                OperatorPreserve operatorP    = new OperatorPreserve();
                NWPerson person      = (NWPerson)persons.elementAt(i);
                operatorP.setActionType(operatorRole.getActionType());
                operatorP.setEntityType(operatorRole.getEntityType());
                operatorP.setDefAccount(operatorRole.getDefAccount());
                operatorP.setEntityID(operatorRole.getID());
                operatorP.setType(Operator.OPERATOR_TYPE_PERSONNEL);
                operatorP.setAccount(person.getAccount());
                operatorP.setID(person.getID());

                operatorP.setActorType(Operator.OPERATOR_TYPE_PERSONNEL);
                operatorP.setActorName(person.getAccount());
                operatorP.setActorID(person.getID());

                operatorP.setOriginType(Operator.OPERATOR_TYPE_PERSONNEL);
                // Origin is taken from the values already stored on this operator, which equal the
                // person's account and ID.
                operatorP.setOriginName(operatorP.getAccount());
                operatorP.setOriginID(operatorP.getID());

                operatorP.m_strPreserve01=person.getReserved01();
                operatorP.m_strPreserve02=person.getReserved02();
                operatorP.m_strPreserve03=person.getReserved03();
                operatorP.m_strPreserve04=person.getReserved04();
                operatorP.m_strPreserve05=person.getReserved05();
                operatorP.m_strPreserve06=person.getReserved06();
                operatorP.m_strPreserve07=person.getReserved07();
                operatorP.m_strPreserve08=person.getReserved08();
                operatorP.m_strPreserve09=person.getReserved09();
                operatorP.m_strPreserve10=person.getReserved10();

                operators.add(operatorP);
            }
            return operators;
        }
        else
        {
            throw new OperatorException(10118,role.getID());
        }
    }



  /**
     * Resolves a role operator's name from the organization.
     * @param operator the role operator
     * @return the updated operator
     */
    public Operator parseRoleName(Operator operator) throws OperatorException
    {
        // Turns a role operator's ID into its name when org parsing is on; the operator is changed
        // in place and returned.
        if(!this.parseOrg){
            return operator;
        }

        NWRole role = null;
        try
        {
            role = org.getRole(operator.getID());
        }
        catch(Exception e)
        {
          throw new OperatorException(e);
        }

        if(role != null)
        {
            // Account, definition account, origin name and actor name all end up holding the
            // role's name.
            operator.setID(role.getID());
            operator.setAccount(role.getName());
            operator.setDefAccount(operator.getAccount());
            operator.setOriginName(operator.getAccount());
            operator.setOriginID(role.getID());
            operator.setOriginType(Operator.OPERATOR_TYPE_ROLE);
            operator.setActorType(Operator.OPERATOR_TYPE_ROLE);
            operator.setActorName(operator.getAccount());
            return operator;
        }
        else
        {
            throw new OperatorException(10118,operator.getID());
        }
    }

    public boolean isSameOperator(String personID,Operator operator)
        throws OperatorException
    {
        boolean bool = false;

        // A person operator matches only on an exact ID match; a null operator ID throws a
        // NullPointerException.
        if(operator.getType() == Operator.OPERATOR_TYPE_PERSONNEL
               && operator.getID().equals(personID))
        {
            bool = true;
        }
        else if(operator.getType() == Operator.OPERATOR_TYPE_ROLE)
        {
            // A role operator matches when the person is among the role's members; any other
            // operator type returns false.
            NWRole role;
            try
            {
                role = org.getRole(operator.getID());

                if(role != null)
                {
                    // The member list is scanned in order and the scan stops at the first match.
                    Vector persons = role.openMemberList();
                    for(int i=0; i < persons.size(); i++)
                    {
                        NWPerson person = (NWPerson)persons.elementAt(i);

                        if(person.getID().equals(personID))
                        {
                            bool = true;
                            break;
                        }
                    }
                }
                else
                   throw new OperatorException(10118,operator.getID());
            }
            catch(Exception e)
            {
                throw new OperatorException(e);
            }
        }

        return bool;
    }

    /**
     * 返回角色类型的operator
     * @param roleID
     */
    public Operator getOperatorByRoleID(String roleID) throws OperatorException
    {
        NWRole role;

        try
        {
            role = org.getRole(roleID);
        }
        catch(Exception e)
        {
            throw new OperatorException(e);
        }

        // Mirrors getOperatorByID for roles: ID, entity, origin and actor all hold the role ID,
        // and every name field holds the role's name.
        if(role != null)
        {
            Operator operator = new Operator();
            operator.setAccount(role.getName());
            operator.setType(Operator.OPERATOR_TYPE_ROLE);
            operator.setID(roleID);
            operator.setDefAccount(role.getName());
            operator.setEntityID(roleID);
            operator.setOriginType(Operator.OPERATOR_TYPE_ROLE);
            operator.setOriginName(operator.getAccount());
            operator.setOriginID(operator.getID());

            operator.setActorID(roleID);
            operator.setActorType(Operator.OPERATOR_TYPE_ROLE);
            operator.setActorName(role.getName());

            return operator;
        }
        else
        {
          throw new OperatorException(10118,roleID);
        }
  }
}
