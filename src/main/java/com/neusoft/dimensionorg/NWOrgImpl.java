package com.neusoft.dimensionorg;

import com.neusoft.org.NWOrg;
import com.neusoft.org.NWPerson;
import com.neusoft.org.NWRole;
import com.neusoft.org.NWUnit;
import com.neusoft.unieap.config.OrgnizationConfig;
import com.neusoft.unieap.service.orgnization.model.BusinessRole;
import com.neusoft.unieap.service.orgnization.model.Station;
import com.neusoft.unieap.service.orgnization.model.Unit;
import com.neusoft.unieap.service.orgnization.model.User;
import com.neusoft.unieap.service.orgnization.service.IRoleService;
import com.neusoft.unieap.service.orgnization.service.IStationService;
import com.neusoft.unieap.service.orgnization.service.IUnitService;
import com.neusoft.unieap.service.orgnization.service.IUserService;

import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

import org.springframework.web.context.WebApplicationContext;

public class NWOrgImpl implements NWOrg {
    private IStationService stationService;
    private IUserService userService;
    private IUnitService unitService;
    private IRoleService roleService;
    private String dimensionId;
    
    public IRoleService getRoleService() {
		return roleService;
	}

	public void setRoleService(IRoleService roleService) {
		this.roleService = roleService;
	}

	private WebApplicationContext getCtx(){
		return OrgnizationConfig.ctx;
	}
	
	public String getDimesionId() {
		return dimensionId;
	}

	private void setDimesionId(String dimesionId) {
		this.dimensionId = dimesionId;
	}
	
	public IStationService getStationService(){
		return stationService;
	}
	
	public void setStationService(IStationService stationService){
		this.stationService = stationService;
	}
	
	
	public IUnitService getUnitService(){
		return unitService;
	}
	
	
	
	public void setUnitService(IUnitService unitService){
		this.unitService = unitService;
	}
	
	public IUserService getUserService(){
		return userService;
	}
	public void setUserService(IUserService userService){
		this.userService = userService;
	}

	public void initialize(String connectString, String user, String password,
            Properties prop) throws Exception {
		stationService = (IStationService)OrgnizationConfig.ctx.getBean("stationService");
		userService = (IUserService)OrgnizationConfig.ctx.getBean("userService");
		unitService = (IUnitService)OrgnizationConfig.ctx.getBean("unitService");
		roleService = (IRoleService)OrgnizationConfig.ctx.getBean("roleService");
		this.setDimesionId("defaultDimension");
		
		
		
	}

	public NWPerson createPerson(String personID) throws Exception {
		return null;
	}

	public NWRole createRole(String roleID) throws Exception {
		return null;
	}

	public NWUnit createUnit(String unitID) throws Exception {
		return null;
	}

	public NWPerson getPerson(String personID) throws Exception {
		User user=userService.getUserByID(personID);
		if(user!=null){
			NWPerson person = new NWPersonImpl(user.getId(),this);
			person.setAccount(user.getAccount());
			person.setName(user.getFullName());
			person.setPassword(user.getPassword());
			return person;
		}
		return null;
	}

	public NWPerson getPersonByAccount(String personAccount) throws Exception {
		User user = userService.getUserByAccount(personAccount);
		if(user==null)
			return null;
		NWPerson person = new NWPersonImpl(user.getId(),this);
		person.setAccount(personAccount);
		person.setName(user.getFullName());
		person.setPassword(user.getPassword());
		return person;
	}

	public long getPersonNum() throws Exception {
		long userNumber=userService.getAllUserNumber();
		return userNumber;
	}

	
	public NWRole getRole(String roleID) throws Exception {
		// A business role takes precedence; otherwise the ID is looked up as a station.
		if(roleService.getBusinessRoleByRoleID(roleID)!=null){
		BusinessRole role=roleService.getBusinessRoleByRoleID(roleID);
		if(role!=null){
		NWRole nwRole=new NWRoleImpl(role.getId(),this);
		nwRole.setName(role.getName());
		nwRole.setDescription(role.getDescription());
		return nwRole;
		}
		}else{
		
		Station station=stationService.getStationByID(roleID);
		if(station!=null)
		{
			NWRole role=new NWRoleImpl(station.getId(),this);
			role.setDescription(station.getDescription());
			role.setName(station.getName());
			if(station.getSuperior()!=null){
			role.setParentRoleID(station.getSuperior().getId());
			}
			else{
				role.setParentRoleID(null);
			}
			return role;
		}
		}
		return null;
	}

	public NWRole getRoleByName(String roleName) throws Exception {
		return null;
	}

	public NWUnit getUnit(String unitID) throws Exception {
		Unit unit=unitService.getUnitByID(unitID);
		if(unit==null)
			return null;
		NWUnit nwunit=new NWUnitImpl(unit.getId(),this);
		nwunit.setDescription(unit.getDescription());
		nwunit.setName(unit.getName());
		return nwunit;
	}

	public NWUnit getUnitByName(String unitName) throws Exception {
		return null;
	}

	public Vector openAbsoluteRootRoleList() throws Exception {
		Vector absoulteRoles = new Vector();
		
		ArrayList leadStations=(ArrayList)stationService.getLeaderStations();

		if(leadStations!=null){
			int size=leadStations.size();
			for(int i=0;i<size;i++){
				Station station=(Station)leadStations.get(i);
				NWRole role=new NWRoleImpl(station.getId(),this);
				role.setDescription(station.getDescription());
				role.setName(station.getName());
				role.setParentRoleID(null);
				absoulteRoles.add(role);
			}
			return absoulteRoles;
		}
		return absoulteRoles;
	}

	public Vector openAbsoluteRootUnitList() throws Exception {
		Vector nwUnitList=new Vector();
		ArrayList unitList=(ArrayList)unitService.getUnitsByDimensionID(dimensionId);
		int size=unitList.size();
		for(int i=0;i<size;i++){
			Unit unit=(Unit)unitList.get(i);
			NWUnit nwunit=new NWUnitImpl(unit.getId(),this);
			nwunit.setDescription(unit.getDescription());
			nwunit.setName(unit.getName());
			nwUnitList.add(nwunit);
		}
		return nwUnitList;
	}

	public Vector openOrphanRoleList() throws Exception {
		Vector nwRoleList=new Vector();
		ArrayList roleList=(ArrayList)roleService.getAllBusinessRoles(0, 100);
		for(int i=0;i<roleList.size();i++)
	    {
			BusinessRole role=(BusinessRole)roleList.get(i);
	        NWRole nwRole=new NWRoleImpl(role.getId(),this);
	        nwRole.setName(role.getName());
	        nwRole.setDescription(role.getDescription());
	        nwRoleList.add(nwRole);
	    }
		return nwRoleList;
	}

	public Vector openPersonList() throws Exception {
		Vector personList=new Vector();
		long maxcount=userService.getAllUserNumber();
		ArrayList list=(ArrayList)userService.getAllUsers(0,(int)maxcount);
		int count=0;
		if(list!=null)
			count=list.size();
		for(int i=0;i<count;i++){
			User user=(User)list.get(i);
			NWPerson person=new NWPersonImpl(user.getId(),this);
			person.setName(user.getFullName());
			person.setAccount(user.getAccount());
			person.setPassword(user.getPassword());
			personList.add(person);
		}
		
        return personList;
	}

	public Vector openPersonList(int offset, int count, String orderby)
			throws Exception {
		Vector personList = new Vector();
		ArrayList list=(ArrayList)userService.getAllUsers(offset,count);
		int results=0;
		if(list!=null)
			results=list.size();
		for(int i=0;i<results;i++){
			User user=(User)list.get(i);
			NWPerson person=new NWPersonImpl(user.getId(),this);
			person.setName(user.getFullName());
			person.setAccount(user.getAccount());
			person.setPassword(user.getPassword());
			personList.add(person);
		}
		return personList;
	}

	public Vector openRoleList() throws Exception {
		
		
		return new Vector();
	}

	public Vector openUnitList() throws Exception {
		Vector units = new Vector();
        ArrayList unitList=(ArrayList)unitService.getUnitsByDimensionID(dimensionId);
        if(unitList!=null){
            int size=unitList.size();
            for(int i=0;i<size;i++){
                    Unit unit=(Unit)unitList.get(i);
                    NWUnit nwunit=new NWUnitImpl(unit.getId(),this);
                    nwunit.setDescription(unit.getDescription());
                    nwunit.setName(unit.getName());
                    units.add(nwunit);
            }
            return units;
        }
        return units;
	}

	public long removeAllPersons() throws Exception {
		return 0;
	}

	public long removeAllRoles() throws Exception {
		return 0;
	}

	public long removeAllUnits() throws Exception {
		return 0;
	}

	public int removePerson(String personID) throws Exception {
		return 0;
	}

	public int removeRole(String roleID) throws Exception {
		return 0;
	}

	public int removeUnit(String unitID) throws Exception {
		return 0;
	}

	public void setOrgName(String orgName) throws Exception {

	}

	public void uninitialize() throws Exception {

	}

	public boolean validatePassword(String userAccount, String password)
			throws Exception {
		NWPerson person = getPersonByAccount(userAccount);
		return person != null && person.authenticatePassword(password);
	}

}
