/*
 * Builds a prompt's candidate values from its SAS definition, but only when that definition's
 * value provider is a dynamic one. getProvider is looked up again on every call, and both status
 * checks and loadValues rely on it. loadValues asks the provider for a list in the session's
 * locale and turns the result into an array of PromptValue objects. loadValues does not itself
 * consult the ENABLED switch, which only affects isDynamicValueGenerationEnabled.
 */
package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.model.prompts.DynamicPromptValueSupportInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptValue;
import com.ralnoro.apps.citation.model.prompts.sas.SASPromptUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.prompts.DynamicValueProviderInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.storage.valueprovider.ValueType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.ralnoro.apps.citation.util.Log;

/**
 * Generates a prompt's candidate values from the dynamic value provider of its SAS prompt
 * definition (values of a data item), in the session's locale.
 */
public class WRSDynamicValueGenerationSupport implements DynamicPromptValueSupportInterface {

    /**
     * Read once when the class loads; the switch is on when the property is absent.
     */
    private static final boolean ENABLED = PropertyHelper.getPropertyAsBool("wrs.prompts.dynamicValueGeneration.enabled", true);

    private final PromptInterface _prompt;
    private final PromptDefinitionInterface _definition;
    private final SessionScopeManager _session;

    public WRSDynamicValueGenerationSupport(PromptInterface prompt, PromptDefinitionInterface definition,
            SessionScopeManager session) {
        _prompt = prompt;
        _definition = definition;
        _session = session;
    }

    /**
     * If the definition has no provider, or has a provider of any other type, the result is null,
     * so such a prompt counts as having no dynamic generation.
     */
    private DynamicValueProviderInterface getProvider() {
        Object provider = SASPromptUtil.getValueProvider(_definition);
        return provider instanceof DynamicValueProviderInterface ? (DynamicValueProviderInterface) provider : null;
    }

    public boolean isDynamicValueGenerationSpecified() {
        return getProvider() != null;
    }

    public boolean isDynamicValueGenerationEnabled() {
        return ENABLED && isDynamicValueGenerationSpecified();
    }

    /** The provider's values as prompt values; a value paired with a label (a map entry) keeps its label. */
    public PromptValue[] loadValues() throws PromptException {
        DynamicValueProviderInterface provider = getProvider();
        // Without a provider the result is an empty array, never null.
        if (provider == null) {
            return new PromptValue[0];
        }
        Object values;
        try {
            values = provider.getValues(_session.getLocale(), ValueType.LIST);
        } catch (Exception e) {
            _session.getLog(this).log(Log.WARN, "Values of prompt ", _prompt.getLabel(), " could not be generated: ", e);
            throw new PromptException(PromptException.GENERAL, e);
        }
        // Normalises the provider's result: a Collection is used as is, an array is wrapped as a
        // list, and a Map yields its entries. Anything else, including null, yields no values.
        Collection items = values instanceof Collection ? (Collection) values
            : values instanceof Object[] ? Arrays.asList((Object[]) values)
            : values instanceof Map ? ((Map) values).entrySet() : new ArrayList();
        List rval = new ArrayList(items.size());
        for (Iterator it = items.iterator(); it.hasNext();) {
            Object item = it.next();
            PromptValue pv = new PromptValue();
            // A map entry gives key as value and value as label; for example, the entry 7="Seven"
            // becomes value 7 with label "Seven".
            if (item instanceof Map.Entry) {
                pv.setValue(((Map.Entry) item).getKey());
                pv.setLabel(String.valueOf(((Map.Entry) item).getValue()));
            } else {
                pv.setValue(item);
                // A null item gets the label "null" from String.valueOf.
                pv.setLabel(String.valueOf(item));
            }
            rval.add(pv);
        }
        // Values keep the iteration order of the provider's collection, array or map.
        return (PromptValue[]) rval.toArray(new PromptValue[rval.size()]);
    }
}
