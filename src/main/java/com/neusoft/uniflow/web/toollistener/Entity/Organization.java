/*
 * An entity that also carries three separate ordered Vectors, of Personnel, Role and Unit entries.
 * Each has its own add, get and clear-all method.
 */
package com.neusoft.uniflow.web.toollistener.Entity;

import java.util.Vector;

/**
* 机构类
*/
public class Organization extends AbstractEntity{
    //用户列表
    private Vector personnelList;
    //角色列表
    private Vector roleList;
    //组织机构列表
    private Vector unitList;

    public Organization(){
        personnelList = new Vector();
        roleList = new Vector();
        unitList = new Vector();
    }

    /**
     * Nulls and repeats are accepted as given.
     */
    public void addPersonnel(Personnel person){
        personnelList.add(person);
    }

    /**
     * Hands out the live Vector, so callers who add or remove through it change this organization
     * directly.
     */
    public Vector getPersonnelList(){
        return personnelList;
    }

    public void removeAllPersonnels(){
        personnelList.removeAllElements();
    }

    public void addRole(Role role){
        roleList.add(role);
    }

    public Vector getRoleList(){
        return roleList;
    }

    public void removeAllRoles(){
        roleList.removeAllElements();
    }

    public void addUnit(Unit unit){
        unitList.add(unit);
    }

    public Vector getUnitList(){
        return unitList;
    }

    public void removeAllUnits(){
        unitList.removeAllElements();
    }
}
