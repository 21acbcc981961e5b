/*
 * Keeps one shared registry of IAction objects, keyed by the value each returns from getId, so
 * callers can add, look up, test for, remove or clear actions by that key.
 */
package com.velrivel.tnframework.Action;

import com.velrivel.tnframework.interfaces.IAction;

import java.util.HashMap;
import java.util.Map;

public class ActionManager
{
    private Map<Object, IAction> ActionList = new HashMap<Object, IAction>();
    public static com.velrivel.tnframework.Action.ActionManager ActionManager;

    public static ActionManager getActionManager()
    {

        if (ActionManager == null)
        {
            ActionManager = new ActionManager();
        }
        return ActionManager;
    }

    /**
     * An action whose id is already registered replaces the earlier one.
     */
    public void addAction(IAction Action)
    {
        ActionList.put(Action.getId(), Action);
    }

    public IAction getAction(Object Id)
    {
        return ActionList.get(Id);
    }

    public void addActions(Map<Object, IAction> Actions)
    {
        ActionList.putAll(Actions);
    }

    /**
     * Returns the backing map itself, so changes made through it alter the registry.
     */
    public Map<Object, IAction> getAllActions()
    {
        return ActionList;
    }

    public void removeAction(Object Id)
    {
        ActionList.remove(Id);
    }

    public void clearAllActions()
    {
        ActionList.clear();
    }

    public boolean containAction(Object Id)
    {
        return ActionList.containsKey(Id);
    }
}
