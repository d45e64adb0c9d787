package com.neusoft.dimensionorg;

import com.neusoft.org.NWPerson;
import com.neusoft.org.NWRole;
import com.neusoft.org.NWUnit;
import com.neusoft.unieap.service.orgnization.model.Station;
import com.neusoft.unieap.service.orgnization.model.Unit;
import com.neusoft.unieap.service.orgnization.model.User;
import com.neusoft.unieap.service.orgnization.service.IStationService;
import com.neusoft.unieap.service.orgnization.service.IUnitService;
import com.neusoft.unieap.service.orgnization.service.IUserService;

import java.util.ArrayList;
import java.util.Vector;

public class NWUnitImpl implements NWUnit
{
    private NWOrgImpl org = null;
    
    protected String  id = "";
    protected String  name = "";
    protected String  leaderRoleID = "";
    protected String  description = "";
    
    private String  dimensionId = "";
    private IStationService stationService;
    private IUserService userService;
    private IUnitService unitService;
    
    
	public NWUnitImpl( String id, NWOrgImpl org ) 
    {
      this.id = id;
      this.org = org;
      
      stationService=org.getStationService();
      userService=org.getUserService();
      unitService=org.getUnitService();
      dimensionId = org.getDimesionId();
    }
    
    public void addLeaderRole(NWRole role) throws Exception 
    {
    }

    public String getDescription() 
    {
        return description;
    }

    public String getID() 
    {
        return id;
    }

    public NWRole getLeaderRole() throws Exception 
    {
        NWRole role=null;
        Station station=stationService.getLeaderStationByUnitID(id);
        if(station!=null) {
            role=new NWRoleImpl(station.getId(),org);
            role.setName(station.getName());
            if(station.getSuperior()!=null)
                role.setParentRoleID(station.getSuperior().getId());
            role.setDescription(station.getDescription());
        }
        return role;
    }

    public String getName() 
    {
        return name;
    }

    public NWRole getParentRole() throws Exception 
    {
    return null;

    }

    public NWUnit getSuperUnit() throws Exception 
    {
        NWUnit nwunit=null;
        Unit unit=unitService.getUnitByID(id);
        if(unit==null){
            return null;
        }
        
        Unit parentUnit=unit.getParentUnit();
        if(parentUnit!=null) {
            nwunit=new NWUnitImpl(parentUnit.getId(),org);
            nwunit.setDescription(parentUnit.getDescription());
            nwunit.setName(parentUnit.getName());
            
        }
        
        return nwunit;
    }

    public Vector openPersonList(boolean includeSub) throws Exception 
    {
      String[] unitIds = {id};
      Vector unintPersonList = new Vector();
      ArrayList arrayList = (ArrayList)userService.getUsersByUnitIDs(unitIds,false);
      if ( arrayList != null ) 
        {
          int size = arrayList.size();
          for ( int i = 0;i < size;i++ ) 
          {
              User user=(User)arrayList.get(i);
              NWPerson person=new NWPersonImpl(user.getId(), org);
              person.setAccount(user.getAccount());
              person.setName(user.getFullName());
              person.setPassword(user.getPassword());
              unintPersonList.add(person);
          }
        }
        return unintPersonList;

    }

    public Vector openRoleList(boolean includeSub) throws Exception 
    {
      Vector v = new Vector();
      Station station=stationService.getLeaderStationByUnitID(id,true,false);
      if(station!=null) {
          NWRole role=new NWRoleImpl(station.getId(),org);
          role.setName(station.getName());
          if(station.getSuperior()!=null)
              role.setParentRoleID(station.getSuperior().getId());
          role.setDescription(station.getDescription());
          v.add(role);
      }
        return v;

    }

    public Vector openSubUnitList(boolean includeSub) throws Exception 
    {
      Vector subUnitVector = new Vector();

      ArrayList subUnitList = (ArrayList)unitService.getDirectSubUnitsByUnitID(dimensionId,id);
      if ( subUnitList != null ) 
      {
          int size = subUnitList.size();
          for ( int i = 0;i < size;i++ ) 
          {
              Unit unit=(Unit)subUnitList.get(i);
              NWUnit nwunit = new NWUnitImpl(unit.getId(), org);
              nwunit.setDescription(unit.getDescription());
              nwunit.setName(unit.getName());
              subUnitVector.add(nwunit);
          }
      }
      return subUnitVector;

    }

    public int removeAllRoles() throws Exception 
    {
        return 0;
    }

    public void setDescription(String description) 
    {
        this.description = description;

    }

    public void setLeaderRoleID(String leaderRoleID) 
    {

    }

    public void setName(String name) 
    {
        this.name = name;
    }

    public void split() throws Exception 
    {
        
    }

    public int update() throws Exception 
    {
        return 0;
    }

}
