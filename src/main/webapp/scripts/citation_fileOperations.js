/*
 * citation_fileOperations.js: the file operations of a file chooser's WRSFileActionContext (citation_remoteFileSelector.js)
 * that its tool bar (new folder) and its files' action menus (copy, move, delete, rename) call. Each opens its dialog
 * below the application path; a delete, once confirmed, goes to fileOperation.do.
 */

/* The query text of the files (fileUrls, once for each) and whether they are folders. */
WRSFileActionContext.prototype._fileParms = function(fileUrls, isFolder) {
   var parms = [];
   for (var i = 0; i < fileUrls.length; i++)
      parms.push("fileUrls=" + encodeURIComponent(fileUrls[i]));
   parms.push("folder=" + (isFolder ? "true" : "false"));
   return parms.join("&");
};

WRSFileActionContext.prototype._go = function(page, query) {
   window.location.href = this._applyActionHandlerPath + page + "?" + query;
};

WRSFileActionContext.prototype.createFolder = function(parentFolderUrl) {
   this._go("createFolderDialog.do", "parentFolderUrl=" + encodeURIComponent(parentFolderUrl));
};

WRSFileActionContext.prototype.renameFile = function(fileUrls, isFolder) {
   this._go("renameFileDialog.do", this._fileParms(fileUrls, isFolder));
};

WRSFileActionContext.prototype.copyFiles = function(fileUrls, isFolder) {
   this._go("copyFileDialog.do", this._fileParms(fileUrls, isFolder));
};

WRSFileActionContext.prototype.moveFiles = function(fileUrls, isFolder) {
   this._go("moveFileDialog.do", this._fileParms(fileUrls, isFolder));
};

WRSFileActionContext.prototype.deleteFiles = function(fileUrls, isFolder, confirmMessage) {
   if (confirm(confirmMessage))
      this._go("fileOperation.do", this._fileParms(fileUrls, isFolder));
};
