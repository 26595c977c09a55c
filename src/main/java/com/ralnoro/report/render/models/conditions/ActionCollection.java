package com.ralnoro.report.render.models.conditions;

import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.report.models.text.RichTextElementInterface;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.rpf.ActionInterface;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds ActionCollection instances through the static create factory methods.
 */
public final class ActionCollection implements ActionCollectionInterface 
{
  private ActionCollection()
  {
  }
  /**
   * Retrieves an ActionCollection instance after parsing information contained in a
   * controlling If element.
   *  
   * @param ifElement the controlling If element.
   * 
   * @return the ActionCollection instance.
   * @throws ReportRenderException if a text action cannot be created.
   */
  public static ActionCollectionInterface create(If ifElement) throws ReportRenderException
  {
    return create(ifElement, null);
  }
  /**
   * Retrieves an ActionCollection instance by parsing information contained in a
   * controlling If element along with the collection of RuleExtension instances that 
   * are associated with the condition that the If references.
   *  
   * @param ifElement the controlling If element.
   * @param appliedExtensions the collection of RuleExtensions to apply to the ActionCollection.
   *         if this list is null then no RuleExtensions are added.
   * 
   * @return the ActionCollection instance.
   * 
   * @throws ReportRenderException if a text action cannot be created.
   */
  public static ActionCollectionInterface create(If ifElement, List appliedExtensions) throws ReportRenderException
  {
    ActionCollection actionCollection = new ActionCollection();
    
    // Actions are created from the If element first; extension actions are appended after them,
    // and iteration follows insertion order.
    actionCollection.createActions(ifElement);
    
    if(appliedExtensions != null)
    {
      actionCollection.processExtensions(appliedExtensions);
    }

    
    return actionCollection;
  }
  /**
   * Adds RuleExtension target actions to the existing ActionCollection.
   * 
   * @param appliedExtensions the List of RuleExtensions to apply.
   */
  private void processExtensions(List appliedExtensions)
  {
    Iterator iterator = appliedExtensions.iterator();

    while (iterator.hasNext())
    {
      RuleExtension ruleExtension = (RuleExtension) iterator.next();
      ActionInterface[] actions = ruleExtension.getActions();
      for (int i = 0; i < actions.length; i++)
      {
        // Extension actions carry no If element, so getStyle on them throws NullPointerException.
        addAction(actions[i]);
      }
    }
  }
  /**
   * 
   * Convenience method used by other classes that need to retrieve text from
   * Text based model elements.
   * 
   * @param text the Text element that is to have its first RichTextElement extracted.
   * 
   * @return the text contained within.
   */
  public static String extractFirstTextElement( Text text )
  {
    String conditionText = null;
    
    List richTextElements = text.getRichTextElements();
    // Returns null unless the first element is a Span whose own first element is StringData; any
    // other shape yields no text.
    if (richTextElements.size() > 0)
    {
      RichTextElementInterface richText = (RichTextElementInterface) richTextElements.get(0);
      
      if(richText instanceof Span)
      {
        Span span = (Span) richText;
        List spanTextElements = span.getRichTextElements();
        
        if(spanTextElements.size() > 0)
        {
          richText = (RichTextElementInterface)spanTextElements.get(0);
          if(richText instanceof StringData)
          {
            StringData stringData = (StringData)richText;
            conditionText = stringData.getText();
          }
        }
      }
    }
    
    return conditionText;
  }

  
  /**
   * Adds the applicable Actions to the ActionCollection.  The following types of
   * actions are created: StyleActions always, ImageActions if the ViewElement is
   * a Image instance, TextActions if the ViewElement is a Text instance.
   * 
   * @param ifElement the controlling If element.
   * 
   * @throws ReportRenderException if a text action cannot be created. 
   */
  private void createActions(If ifElement) throws ReportRenderException
  { 
    // Apply style action.
    addAction(createStyleAction(), ifElement);
 
    ViewElement viewElement = ifElement.getVisualElement();
    
    if(viewElement instanceof Image)
    {
      // Apply image action.
      addAction(createImageAction(), ifElement);
    }
    else if(viewElement instanceof Text)
    {
      // Apply text action.
      addAction(createTextAction(ifElement), ifElement);
    }
  } 
  /**
   * Creates the TextAction.
   * 
   * @param ifElement the controlling If element.
   * 
   * @return the TextAction.
   * @throws ReportRenderException if the Text element contains no extractable text. 
   */
  private TextAction createTextAction(If ifElement) throws ReportRenderException
  {
    Text text = (Text) ifElement.getVisualElement();
      
    TextAction textAction = new TextAction();
      
    String conditionText = extractFirstTextElement( text );
    
    if(conditionText != null)
    {
      textAction.setText(conditionText);
    }
    else
    {
      // A Text element without extractable text aborts the whole collection rather than just
      // omitting the text action.
      throw new ReportRenderException( RB.getStringResource("ActionCollection.createTextAction.txt") );
    }
    
    return textAction;
  }
  /**
   * Creates the ImageAction.
   * 
   * @return the ImageAction.
   */
  private ImageAction createImageAction()
  {
    return new ImageAction();
  }
  /**
   * Creates the StyleAction.
   * 
   * @return the StyleAction.
   */
  private ActionInterface createStyleAction()
  {
    return new StyleAction();
  }
  /**
   * Adds the specified Action with the provided associated If element. 
   * 
   * @param action the ActionInterface.
   * @param ifElement the controlling If element.
   */
  public void addAction(ActionInterface action, If ifElement)
  {
    // Actions are map keys, so adding an action equal to one already present replaces its If but
    // keeps its original position.
    _actionMap.put(action, ifElement);
  }
  /* (non-Javadoc)
   * @see com.ralnoro.report.render.models.conditions.ActionCollectionInterface#getActions()
   */
  public Collection getActions()
  {
    return (Collection) _actionMap.keySet();
  }
  /* (non-Javadoc)
   * @see com.ralnoro.report.render.models.conditions.ActionCollectionInterface#getIf(com.ralnoro.rpf.ActionInterface)
   */
  public If getIf(ActionInterface action)
  {
    return (If) _actionMap.get(action);
  }
  /* (non-Javadoc)
   * @see com.ralnoro.report.render.models.conditions.ActionCollectionInterface#getStyle(com.ralnoro.rpf.ActionInterface)
   */
  public Style getStyle(ActionInterface action)
  {
    // Throws NullPointerException for an action added without an If, or one not in this
    // collection.
    return getIf(action).getInlineStyle();
  }
  /* (non-Javadoc)
   * @see com.ralnoro.report.render.models.conditions.ActionCollectionInterface#addAction(com.ralnoro.rpf.ActionInterface)
   */
  public void addAction(ActionInterface action)
  {
    addAction(action, null);
  }
  
  /**
   * A LinkedHashMap keeps actions in the order they were added.
   */
  private Map _actionMap = new LinkedHashMap();
}
