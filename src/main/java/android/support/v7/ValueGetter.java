/*
 * Supplies a value lazily: each getValue call reads the repository's current tree and finds the
 * entry at the request's path under the config descriptor's name.
 */
package android.support.v7;

public final class ValueGetter extends FunctionBase implements ValueSupplier {

    public final TreeRepository repository;
    public final ValueRequest request;
    public final ValueConfig config;

    @Override
    public final Object getValue() {
        ValueTree tree = repository.getTree();
        // A null tree goes to Preconditions.throwNpe instead of reaching find.
        if (tree == null) {
            Preconditions.throwNpe();
        }
        return tree.find(request.getPath(), config.descriptor.name);
    }

    public ValueGetter(TreeRepository repository, ValueRequest request, ValueConfig config) {
        super(0);
        this.repository = repository;
        this.request = request;
        this.config = config;
    }

}
