/*
 * Keeps a process-wide static registry of RegistrationItem objects sorted into named groups, plus
 * one shared AdapterManager. Each group maps an item's class name to the item in a LinkedHashMap,
 * so member listings follow registration order, while group names come out of a HashMap in no set
 * order. Lookups hand back newly built lists, so changing those lists does not touch the registry.
 * Failures are reported as negative int codes or as null. reset swaps in an empty registry and a
 * new AdapterManager that again holds the three default XmlSubDocument factories.
 */
package org.peltaza.wrapper.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.peltaza.wrapper.core.adaption.AdapterManager;
import org.peltaza.wrapper.core.adaption.AttributeXmlSubDocumentFactory;
import org.peltaza.wrapper.core.adaption.LangStringXmlSubDocumentFactory;
import org.peltaza.wrapper.core.adaption.StringXmlSubDocumentFactory;
import org.peltaza.wrapper.core.context.subdocument.XmlSubDocument;

/**
 * The Platform class is the central point where
 * - RegistrationItems are registered in named groups
 * - the AdapterManager instance is shared
 */
public class Platform  {
    /**
     * Status codes returned by register, unregisterClass and getGroupMembersCount; every failure
     * code is negative, so a member count of zero or more is never mistaken for one.
     */
    static public final int OK = 0;
    static public final int CLASS_ALREADY_REGISTERED_IN_GROUP = -1;
    static public final int CLASS_NOT_FOUND_IN_GROUP = -2;
    static public final int GROUP_NOT_REGISTERED = -3;
    /**
     * These three lookup failure values are all null, so a null from getClassRegistration alone
     * does not show whether the group or the class was missing.
     */
    static public final LinkedList<String> GROUP_NOT_REGISTERED_LL = null;
    static public final RegistrationItem GROUP_NOT_REGISTERED_RI = null;
    static public final RegistrationItem CLASS_NOT_FOUND_IN_GROUP_RI = null;

	/**
	 * registeredGroups
	 * keys are group identifiers (i.e. MyBaseAttribute)
	 * values are maps from class names to RegistrationItem structures,
	 * kept in registration order
	 */
    private static HashMap<String, LinkedHashMap<String,RegistrationItem>> registeredGroups =
    	new HashMap<String, LinkedHashMap<String,RegistrationItem>>();
    /**
     * Static initializers run in source order, so this field is set before the static block below
     * calls registerDefaultAdapters through getAdapterManager.
     */
    private static AdapterManager adapterManager = new AdapterManager();
    
    static {
    	registerDefaultAdapters();
    }

    // the sub-document adapters every adapter manager starts with
    static private void registerDefaultAdapters() {
    	getAdapterManager().registerAdapters(new StringXmlSubDocumentFactory(), XmlSubDocument.class);
    	getAdapterManager().registerAdapters(new LangStringXmlSubDocumentFactory(), XmlSubDocument.class);
    	getAdapterManager().registerAdapters(new AttributeXmlSubDocumentFactory(), XmlSubDocument.class);
    }
    
    /**
     * register
     * adds a RegistrationItem to a group of RegistrationItems
     * 
     * @return OK, or CLASS_ALREADY_REGISTERED_IN_GROUP if the class name is already in the group
     */
    static public int register(String group, RegistrationItem item) {
    	// A group comes into being on its first register call; there is no separate way to create
    	// an empty group.
    	if(!registeredGroups.containsKey(group))
    		registeredGroups.put(group, new LinkedHashMap<String,RegistrationItem>());
    	LinkedHashMap<String,RegistrationItem> groupItems = registeredGroups.get(group);
    	String newItemClassName = item.getClassName();
    	// Duplicates are rejected and the first item is kept: registering two items named "X" in
    	// group "Parser" yields OK, then -1, and getClassRegistration still returns the first one.
    	if(groupItems.containsKey(newItemClassName))
    		return CLASS_ALREADY_REGISTERED_IN_GROUP;
    	groupItems.put(newItemClassName, item);
    	return OK;
    }

    static public LinkedList<String> getRegisteredGroups() {
    	LinkedList<String> groupNames = new LinkedList<String>();
    	Iterator<String> iter = registeredGroups.keySet().iterator();
    	while(iter.hasNext()) {
    		String name = iter.next();
    		groupNames.add(name);
    	}
    	return groupNames;
    }

    static public LinkedList<String> getGroupMembersNames(String group) {
    	LinkedList<String> groupMembersNames = new LinkedList<String>();
    	if(!registeredGroups.containsKey(group))
    		return GROUP_NOT_REGISTERED_LL;
    	LinkedHashMap<String,RegistrationItem> groupMembers = 
    		registeredGroups.get(group);
    	Iterator<String> iter = groupMembers.keySet().iterator();
    	while(iter.hasNext()) {
    		String className = iter.next();
    		groupMembersNames.add(className);
    	}
    	return groupMembersNames;
    }

    /**
     * Removing the last member leaves an empty group behind, so getGroupMembersCount then returns
     * 0 rather than GROUP_NOT_REGISTERED, and getGroupMembersNames returns an empty list.
     */
    static public int unregisterClass(String group, String className) {
    	if(!registeredGroups.containsKey(group))
    		return GROUP_NOT_REGISTERED;
    	LinkedHashMap<String,RegistrationItem> groupMembers = 
    		registeredGroups.get(group);
    	if(!groupMembers.containsKey(className))
    		return CLASS_NOT_FOUND_IN_GROUP;
    	groupMembers.remove(className);
    	return OK;
    }

    static public RegistrationItem getClassRegistration(String group, String className) {
    	if(!registeredGroups.containsKey(group))
    		return GROUP_NOT_REGISTERED_RI;
    	LinkedHashMap<String,RegistrationItem> groupMembers = 
    		registeredGroups.get(group);
    	if(!groupMembers.containsKey(className))
    		return CLASS_NOT_FOUND_IN_GROUP_RI;
    	return groupMembers.get(className);
    }

    static public LinkedList<RegistrationItem> getGroupMembersRegistrations(String group) {
    	LinkedList<RegistrationItem> registrations = new LinkedList<RegistrationItem>();
    	if(!registeredGroups.containsKey(group))
    		return null;
    	LinkedHashMap<String,RegistrationItem> groupMembers = 
    		registeredGroups.get(group);
    	Iterator<RegistrationItem> iter = groupMembers.values().iterator();
    	while(iter.hasNext()) {
    		RegistrationItem registration = iter.next();
    		registrations.add(registration);
    	}
    	return registrations;
    }

    static public AdapterManager getAdapterManager() {
    	return adapterManager;
    }
    
	/**
	 * @return the number of members of the group, or GROUP_NOT_REGISTERED
	 */
    static public int getGroupMembersCount(String group) {
        if (!registeredGroups.containsKey(group))
        	return GROUP_NOT_REGISTERED;
        return registeredGroups.get(group).size();
    }

    /**
     * Callers that kept the earlier AdapterManager from getAdapterManager go on using that old
     * instance, which is no longer the shared one.
     */
    static public void reset() {
    	registeredGroups = null;
    	adapterManager = null;
    	registeredGroups = 
        	new HashMap<String, LinkedHashMap<String,RegistrationItem>>();
        adapterManager = new AdapterManager();
        registerDefaultAdapters();
    }
}
