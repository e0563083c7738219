/*
 * Publishes an index action's content to Branch so it can be listed for Google search. Whether the
 * Branch module is on comes from a boolean resource. IndexerWrapper.createInstance checks that
 * flag first, and only then stores the context that index later hands to Branch. init has nothing
 * to prepare.
 */
package com.jalvivio.analytics.indexers;

import android.content.Context;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.models.actions.IndexAction;
import com.jalvivio.models.analytics.IndexerBranch;

import io.branch.indexing.BranchUniversalObject;

public class BranchIndexer extends IndexerWrapper {
    @Override
    public void init(String trackerId, String clientId) {

    }

    @Override
    public void index(IndexAction action) {
        // The cast throws ClassCastException unless the action was built with Branch indexer data.
        IndexerBranch iBranch = (IndexerBranch) action.getIndexer();

        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                .setCanonicalIdentifier(iBranch.getCanonicalIdentifier())
                .setCanonicalUrl(iBranch.getCanonicalUrl())
                .setTitle(iBranch.getTitle())
                .setContentDescription(iBranch.getContentDescription())
                .setContentImageUrl(iBranch.getContentImageUrl())
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);

        // Add metadata values
        for (IndexerBranch.Metadata metadata : iBranch.getContentMetadata()) {
            branchUniversalObject.addContentMetadata(metadata.getKey(), metadata.getValue());
        }

        // Uses the inherited context, which createInstance sets only when isModuleEnable returned
        // true at creation.
        branchUniversalObject.listOnGoogleSearch(context);

    }

    @Override
    public boolean isModuleEnable(Context context) {
        return context.getResources().getBoolean(R.bool.branch_module_enable);
    }
}
