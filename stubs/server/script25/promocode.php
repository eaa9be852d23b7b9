{"result":[{"message":"code not valid","info":""}]}
