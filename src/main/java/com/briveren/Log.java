/*
 * Synapse mediator that leaves the message context untouched and returns true, so mediation
 * continues.
 */
package com.briveren;

import org.apache.synapse.MessageContext;
import org.apache.synapse.mediators.AbstractMediator;

public class Log extends AbstractMediator
{
    @Override
    public boolean mediate(final MessageContext context)
    {
        return true;
    }
}
