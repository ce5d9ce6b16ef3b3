/*
 * Groups the dependency entries of one module, named by originMid. The list getter returns the
 * live list, so callers change it in place.
 */
package com.brivenix.framework.hybrid.entity;

import java.util.ArrayList;
import java.util.List;

public class ModuleDependsPacket {

	private String originMid = "";
	private List<ModuleDependEntity> listDependsEntity = new ArrayList<ModuleDependEntity>();
	
	public ModuleDependsPacket(String OriginMid) 
	{
		this.originMid = OriginMid;
	}
	
	public String getOriginMid() {
		return originMid;
	}
	
	public List<ModuleDependEntity> getListDependsEntity() {
		return listDependsEntity;
	}
	
	public void setListDependsEntity(List<ModuleDependEntity> listDependsEntity) {
		this.listDependsEntity = listDependsEntity;
	}
	
}
