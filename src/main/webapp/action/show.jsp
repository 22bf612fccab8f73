<html><head><title>${text.title}</title></head><body>
<jsp:include page="${template}"/>
<jsp:include page="${empty page ? path += '.jsp' : page}"/>
</body></html>
