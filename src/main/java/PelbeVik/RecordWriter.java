/*
 * Ties the base writer's before-write and after-write hooks to the Common helpers, passing the new
 * query parameters through.
 */
package PelbeVik;

public class RecordWriter extends RecordWriterBase {
    @Override
    protected void onAfterWrite(QueryParams newParams) throws DriverException {
        Common.afterWrite(newParams);
    }

    @Override
    protected void onBeforeWrite(QueryParams newParams) throws DriverException {
        Common.beforeWrite(newParams);
    }
}
