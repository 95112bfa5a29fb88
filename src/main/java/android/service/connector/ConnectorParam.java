package android.service.connector;

// SKELETON
public class ConnectorParam {
}
