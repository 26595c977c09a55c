/*
 * citation_promptContainer.js: the container of prompt panels (WRSPromptContainer, MultiPanelPromptContainer)
 * and the expand/collapse toggle of a panel's group explorer (WRSPromptPropertiesPanel).
 */

/* The element of the id (a panel's script handle is sas_getJavaScriptObject(id)). */
function sas_getJavaScriptObject(id) {
   return document.getElementById(id);
}

function findDOM(id) {
   return document.getElementById(id);
}

/* The container: the panels it holds, in the order added. */
function WRSPromptContainer() {
   this.panels = [];
}
WRSPromptContainer.prototype.addPromptPanel = function(panel) {
   this.panels.push(panel);
};

/*
 * The toggle image (toggleId) shows or hides the container (containerId), switching between the expanded
 * and collapsed image and tooltip.
 */
function ExpandCollapseToggle(toggleId, containerId, expandedImage, collapsedImage, expandedTooltip, collapsedTooltip) {
   this.toggleId = toggleId;
   this.containerId = containerId;
   this.expandedImage = expandedImage;
   this.collapsedImage = collapsedImage;
   this.expandedTooltip = expandedTooltip;
   this.collapsedTooltip = collapsedTooltip;
}
ExpandCollapseToggle.prototype.toggle = function(event, toggleImage) {
   var container = document.getElementById(this.containerId);
   var expand = container.style.display == "none";
   container.style.display = expand ? "" : "none";
   toggleImage.src = expand ? this.expandedImage : this.collapsedImage;
   toggleImage.title = expand ? this.expandedTooltip : this.collapsedTooltip;
};
