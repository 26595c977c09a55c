// Stand-in for the platform's services.information.metadata: a folder of the information service: sub-folders and items.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ContentInfo;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

public interface FolderInterface extends MetadataInterface {
	void addItem(MetadataInterface item) throws ServiceException, RemoteException;
	MetadataInterface addNewItem(String name, String type) throws ServiceException, RemoteException;
	void addSubfolder(FolderInterface folder) throws ServiceException, RemoteException;
	void deleteItem(MetadataInterface item) throws ServiceException, RemoteException;
	void deleteSubfolder(String name) throws ServiceException, RemoteException;
	Date getContentCreateDate() throws ServiceException, RemoteException;
	ContentInfo getContentInfo() throws ServiceException, RemoteException;
	Date getContentModifyDate() throws ServiceException, RemoteException;
	String getFolderType() throws ServiceException, RemoteException;
	MetadataInterface getItem(String name) throws ServiceException, RemoteException;
	MetadataInterface getItemByClass(String name, Class itemClass) throws ServiceException, RemoteException;
	MetadataInterface getItemByType(String name, String type) throws ServiceException, RemoteException;
	List getItemSublist(int start, int end) throws RemoteException, ServiceException;
	List getItemSublist(int start, int end, String type) throws RemoteException, ServiceException;
	List getItems() throws ServiceException, RemoteException;
	List getItemsByClass(Class itemClass) throws ServiceException, RemoteException;
	List getItemsByType(String type) throws ServiceException, RemoteException;
	String getPath() throws RemoteException;
	MetadataInterface getPublicTypeItem(String name, String type) throws ServiceException, RemoteException;
	FolderInterface getSubfolder(String name) throws ServiceException, RemoteException;
	List getSubfolders() throws ServiceException, RemoteException;
	int getTotalNumberOfItems() throws RemoteException, ServiceException;
	boolean hasDuplicate(String name, String type) throws ServiceException, RemoteException;
	boolean hasDuplicateSubfolder(String name) throws ServiceException, RemoteException;
	boolean isEmpty() throws ServiceException, RemoteException;
	boolean isItemNameUnique(MetadataInterface item) throws ServiceException, RemoteException;
	FolderInterface makeSubfolder(String name, String type) throws ServiceException, RemoteException;
	FolderInterface makeSubfolder(String name) throws ServiceException, RemoteException;
	boolean moveMembersOnOverflow() throws ServiceException, RemoteException;
	void removeItem(MetadataInterface item) throws ServiceException, RemoteException;
	void removeSubfolder(String name) throws ServiceException, RemoteException;
	void setContentCreateDate(Date date) throws ServiceException, RemoteException;
	void setContentModifyDate(Date date) throws ServiceException, RemoteException;
	void setFolderType(String folderType) throws ServiceException, RemoteException;
}
